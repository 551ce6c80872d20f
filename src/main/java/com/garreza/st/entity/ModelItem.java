/*
 * Configuration entry for one model: asset and preview asset paths, a label, a preload flag and an
 * animal-model flag.
 */
package com.garreza.st.entity;

public class ModelItem {
    // 模型资源路径
    public String model_asset_path;
    // 预览模型资源路径
    public String preview_model_asset_path;
    // 描述
    public String des;
    // 是否需要预加载
    public boolean preload_required;
    // 是否是动物模型
    public boolean is_animal_model;

}
