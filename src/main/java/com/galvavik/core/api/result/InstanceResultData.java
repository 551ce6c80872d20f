/*
 * Carries a description of a running instance as a result payload: a version, a start time, an
 * event flag, a list of modules, XML-sourced configuration properties and refreshable beans. The
 * nested static classes are the element types of those lists, and each module in turn holds its
 * own configuration properties and request paths. A list is built either by handing a whole list
 * to a setter or by calling an add method, which creates an ArrayList on first use. No field is
 * initialized, so every getter returns null (false for the event flag) until it is set.
 */
package com.galvavik.core.api.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstanceResultData implements ResultData {
    
    /**
     * Stays null until setModules is called; there is no add method for modules, so callers build
     * the list themselves and pass it in.
     */
    private List<ModuleInfo> modules;
    private String version;
    private boolean eventEnabled;
    private List<XMLConfigPropertyInfo> xmlProperties;
    /**
     * Set only as a whole list: unlike the XML properties there is no add method here, so this
     * stays null unless setRefreshableBeans is called.
     */
    private List<RefreshableBean> refreshableBeans;
    private Date startTime;
    /**
     * Creates the list on the first call, so adds made on a fresh object come back in call order.
     * If setXmlProperties ran first, entries are appended to that caller-supplied list, which must
     * then be mutable.
     */
    public void addXmlProperties(XMLConfigPropertyInfo info) {
        if(xmlProperties == null) {
            xmlProperties = new ArrayList<InstanceResultData.XMLConfigPropertyInfo>();
        }
        xmlProperties.add(info);
    }

    public List<ModuleInfo> getModules() {
        return modules;
    }

    public List<RefreshableBean> getRefreshableBeans() {
        return refreshableBeans;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; null
     * when neither setXmlProperties nor addXmlProperties has run.
     */
    public List<XMLConfigPropertyInfo> getXmlProperties() {
        return xmlProperties;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
    }

    /**
     * Keeps the reference passed in; passing null resets the list, and getModules then returns
     * null again.
     */
    public void setModules(List<ModuleInfo> modules) {
        this.modules = modules;
    }

    public void setRefreshableBeans(List<RefreshableBean> refreshableBeans) {
        this.refreshableBeans = refreshableBeans;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setXmlProperties(List<XMLConfigPropertyInfo> xmlProperties) {
        this.xmlProperties = xmlProperties;
    }

    /**
     * One configuration property of a module, recorded with its key, the component class and
     * property name it applies to, and its current value; ModuleInfo.addConfigProperty collects
     * these.
     */
    public static class ConfigPropertyInfo {
        
        private String key;
        /**
         * Typed as Object so any property type can be reported; it is stored as given, with no
         * conversion.
         */
        private Object value;
        private String propertyName;
        private String componentClass;
        public ConfigPropertyInfo() {
            super();
        }
        
        /**
         * Argument order is key, componentClass, propertyName, value, which differs from the field
         * order; the two middle arguments are both String, so swapping them still compiles.
         */
        public ConfigPropertyInfo(String key, String componentClass, String propertyName, Object value) {
            super();
            this.key = key;
            this.componentClass = componentClass;
            this.propertyName = propertyName;
            this.value = value;
        }

        public String getComponentClass() {
            return componentClass;
        }

        public String getKey() {
            return key;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public Object getValue() {
            return value;
        }

        public void setComponentClass(String componentClass) {
            this.componentClass = componentClass;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public void setValue(Object value) {
            this.value = value;
        }
        
        
        
    }
    
    /**
     * One XML-defined property, identified by its key, its bean name and the resource file it came
     * from; instances are gathered by addXmlProperties.
     */
    public static class XMLConfigPropertyInfo {
        private String key;
        private Object value;
        private String resourceFileName;
        private String beanName;
        public XMLConfigPropertyInfo() {
            super();
        }
        /**
         * Parameter order is key, beanName, resourceFileName, value; the two middle arguments are
         * both String, so swapping them still compiles.
         */
        public XMLConfigPropertyInfo(String key, String beanName, String resourceFileName, Object value) {
            super();
            this.key = key;
            this.beanName = beanName;
            this.resourceFileName = resourceFileName;
            this.value = value;
        }
        public String getBeanName() {
            return beanName;
        }
        public String getKey() {
            return key;
        }
        public String getResourceFileName() {
            return resourceFileName;
        }
        public Object getValue() {
            return value;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public void setKey(String key) {
            this.key = key;
        }
        public void setResourceFileName(String resourceFileName) {
            this.resourceFileName = resourceFileName;
        }

        public void setValue(Object value) {
            this.value = value;
        }
        
        
        
    }
    
    /**
     * One request path of a module: a method string and a url, with an optional request count and
     * entity class name that the two-argument constructor leaves null.
     */
    public static class PathInfo {
        private String url;
        private String method;
        /**
         * Boxed, so null means no count was set, which is not the same as a count of zero;
         * unboxing it into a long while it is null throws NullPointerException.
         */
        private Long reqCount;
        private String entityClass;
        
        public PathInfo() {
            super();
        }
        /**
         * Takes method before url, the reverse of the field order.
         */
        public PathInfo(String method, String url) {
            super();
            this.method = method;
            this.url = url;
        }

        public String getEntityClass() {
            return entityClass;
        }

        public String getMethod() {
            return method;
        }
        
        public Long getReqCount() {
            return reqCount;
        }
        
        public String getUrl() {
            return url;
        }
        public void setEntityClass(String entityClass) {
            this.entityClass = entityClass;
        }
        public void setMethod(String method) {
            this.method = method;
        }
        public void setReqCount(Long reqCount) {
            this.reqCount = reqCount;
        }
        public void setUrl(String url) {
            this.url = url;
        }
    }
    
    /**
     * Pairs a bean name with the Date of its latest update; the Date reference is stored as
     * passed, so if the caller later mutates that Date, this record changes too.
     */
    public static class RefreshableBean {
        
        
        private String beanName;
        private Date latestUpdated;
        public RefreshableBean() {
            super();
        }
        public RefreshableBean(String beanName, Date latestUpdated) {
            super();
            this.beanName = beanName;
            this.latestUpdated = latestUpdated;
        }
        public String getBeanName() {
            return beanName;
        }
        public Date getLatestUpdated() {
            return latestUpdated;
        }
        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }
        public void setLatestUpdated(Date latestUpdated) {
            this.latestUpdated = latestUpdated;
        }
        
    }
    
    /**
     * Groups a module key and class package with the configuration properties and paths that
     * belong to that module; both lists start null and are created by the first add call.
     */
    public static class ModuleInfo {
        private String moduleKey;
        private String classPackage;
        private List<ConfigPropertyInfo> configProperties;
        private List<PathInfo> paths;
        public ModuleInfo() {
        }
        public ModuleInfo(String moduleKey, String classPackage) {
            super();
            this.moduleKey = moduleKey;
            this.classPackage = classPackage;
        }
        /**
         * Lazily creates the list, then appends; a null info is stored as a null element rather
         * than rejected.
         */
        public void addConfigProperty(ConfigPropertyInfo info) {
            if(configProperties == null) {
                configProperties = new ArrayList<ConfigPropertyInfo>();
            }
            configProperties.add(info);
        }
        /**
         * Same lazy creation as addConfigProperty, so paths keep the order in which they were
         * added.
         */
        public void addPath(PathInfo info) {
            if(paths == null) {
                paths = new ArrayList<InstanceResultData.PathInfo>();
            }
            paths.add(info);
        }
        public String getClassPackage() {
            return classPackage;
        }
        public List<ConfigPropertyInfo> getConfigProperties() {
            return configProperties;
        }

        public String getModuleKey() {
            return moduleKey;
        }
        /**
         * Null until a path is added or a list is set, so callers must check for null before
         * iterating.
         */
        public List<PathInfo> getPaths() {
            return paths;
        }
        public void setClassPackage(String classPackage) {
            this.classPackage = classPackage;
        }
        public void setConfigProperties(List<ConfigPropertyInfo> configProperties) {
            this.configProperties = configProperties;
        }
        public void setModuleKey(String moduleKey) {
            this.moduleKey = moduleKey;
        }
        public void setPaths(List<PathInfo> paths) {
            this.paths = paths;
        }
    }
}
