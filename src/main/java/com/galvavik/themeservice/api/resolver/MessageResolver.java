/*
 * Turns message templates plus a variable map into ResolvedMessage objects made of typed, styled
 * fragments. The resolve overloads narrow step by step: from a list of template keys, to one key
 * looked up through the ResourceProvider, to a MessageTemplateDef whose parts resolveMessagePart
 * expands. Every lookup uses the resourceProvider field, so setResourceProvider must be called
 * first. The theme defaults to "default" and chooses which style entries are fetched.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.domain.MessagePart;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageResolver {
    private static final String TEMPLATE_PROPERTY_NAME = "templates";
    private ResourceProvider resourceProvider;

    private static final String DEFAULT_STYLE = "default";

    /**
     * Expands one part into zero or more fragments. A leaf part yields one fragment per value the
     * provider returns. A NestedParts part whose value names a variable with a $ prefix repeats
     * its child parts once for each map under that variable.
     */
    private List<ResolvedMessage.Fragment> resolveMessagePart(MessagePart part, Map<String, Object> variables, String theme) {
        List<ResolvedMessage.Fragment> fragments = new ArrayList<>();

        // The leaf branch is taken unless all three hold: the type is NestedParts in any case,
        // nested parts exist, and the value starts with $.
        if (!"NestedParts".equalsIgnoreCase(part.getType()) || (part.getNestedParts() == null || !part.getValue().startsWith("$"))) {
            List<Object> values = resourceProvider.getResource(part.getValue(), variables);
            List<Object> urls = resourceProvider.getResource(part.getUrl(), variables);
            Map<String, List<Object>> params = null;
            if (!part.keySet().isEmpty()) {
                params = new HashMap<>();
                for (String attrName : part.keySet()) {
                    // Keys outside the fixed set are extra attributes. The | delimiters force a
                    // whole-name match, so seq matches but eq does not.
                    if (!MessagePart.FIX_PROPERTIES.contains("|" + attrName + "|")) {
                        params.put(attrName, resourceProvider.getResource(part.get(attrName).toString(), variables));
                    }
                }
            }

            Object url = null;
            if (urls != null) {
                url = urls.get(0);
            }

            // Looks up the style by the part's style name and the theme. If nothing comes back, or
            // the first entry is null, it retries with the default theme.
            List<Object> styles = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + part.getStyle() + "\", \"theme\":\"" + theme + "\"}}", variables);
            if (styles == null || (styles.size() > 0 && styles.get(0) == null)) {
                styles = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + part.getStyle() + "\", \"theme\":\"" + DEFAULT_STYLE + "\"}}", variables);
            }

            Object style = null;
            if (styles != null && styles.size() > 0) {
                style = styles.get(0);
            }
            // All fragments from this part share the same style, url, images and the first value
            // of each extra attribute. For example, a value that resolves to three items gives
            // three fragments.
            for (Object value : values) {
                ResolvedMessage.Fragment frag = new ResolvedMessage.Fragment();
                frag.setSeq(part.getSeq());
                frag.setStyle(style);
                frag.setType(FragmentType.of(part.getType()));
                frag.setUrl(url);
                frag.setImages(part.getImages());
                frag.setValue(value);
                if (params != null) {
                    for (String attrName : params.keySet()) {
                        frag.put(attrName, params.get(attrName).get(0));
                    }
                }

                fragments.add(frag);
            }
        } else {
            // An exception stops the expansion but keeps the fragments already added.
            try {
                List<Map> variableLst;
                // For example, value $items reads variables["items"]. A list of maps is iterated,
                // a single map becomes a one-item list, and anything else yields no fragments.
                if (variables.get(part.getValue().substring(1)) instanceof List) {
                    variableLst = (List) variables.get(part.getValue().substring(1));
                } else if (variables.get(part.getValue().substring(1)) instanceof Map) {
                    variableLst = Arrays.asList((Map) variables.get(part.getValue().substring(1)));
                } else {
                    return fragments;
                }
                // Each child part is resolved with only the current item map as its variables, in
                // item-major order: items A and B with children p1 and p2 give A-p1, A-p2, B-p1,
                // B-p2.
                for (Map variable : variableLst) {
                    for (MessagePart childPart : part.getNestedParts()) {
                        fragments.addAll(resolveMessagePart(childPart, variable, theme));
                    }
                }
            } catch (Exception e) {
                // malformed nested variables are skipped
            }
        }
        return fragments;
    }

    public List<ResolvedMessage> resolve(Map<String, Object> variables) {
        return resolve(variables, DEFAULT_STYLE);
    }

    public List<ResolvedMessage> resolve(Map<String, Object> variables, String theme) {
        List<ResolvedMessage> messages = new ArrayList<>();
        // The templates entry should be a list of message keys. A missing or non-list entry gives
        // an empty result, and a key with no template adds a null element.
        Object templates = variables.get(TEMPLATE_PROPERTY_NAME);
        if (templates != null && templates instanceof List) {
            List<String> keySet = (List<String>) templates;
            for (String key : keySet) {
                messages.add(resolve(key, variables, theme));
            }
        }
        return messages;
    }

    public ResolvedMessage resolve(String messageKey, Map<String, Object> variables) {
        return resolve(messageKey, variables, DEFAULT_STYLE);
    }

    public ResolvedMessage resolve(String messageKey, Map<String, Object> variables, String theme) {
        Object templateObj = resourceProvider.getResource("{\"res\":\"messageTemplates\",\"cons\":{\"messageKey\":\"" + messageKey + "\"}}");
        if (templateObj == null) {
            return null;
        }

        // The JSON round trip converts whatever the provider returns into a MessageTemplateDef.
        MessageTemplateDef template = JsonUtil.fromJson(JsonUtil.toJson(templateObj), MessageTemplateDef.class);
        return resolve(template, variables, theme);
    }

    public ResolvedMessage resolve(MessageTemplateDef messageTemplate, Map<String, Object> variables) {
        return resolve(messageTemplate, variables, DEFAULT_STYLE);
    }

    public ResolvedMessage resolve(MessageTemplateDef messageTemplate, Map<String, Object> variables, String theme) {
        List<ResolvedMessage.Fragment> fragments = new ArrayList<>();
        for (MessagePart part : messageTemplate.getMessageParts()) {
            List<ResolvedMessage.Fragment> frags = resolveMessagePart(part, variables, theme);
            fragments.addAll(frags);
        }

        // This overwrites the per-part seq set earlier, so fragments are numbered 0, 1, 2 and so
        // on in final order across all parts and nested expansions.
        int seq = 0;
        for (ResolvedMessage.Fragment frag : fragments) {
            frag.setSeq(seq++);
        }

        ResolvedMessage message = new ResolvedMessage();
        message.setFragments(fragments);
        message.setRegion(messageTemplate.getRegion());

        return message;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public void setResourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }
}
