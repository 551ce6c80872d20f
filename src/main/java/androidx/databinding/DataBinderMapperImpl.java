package androidx.databinding;

/**
 * The app's binding mapper. The data-binding compiler writes this class into each app (DataBindingUtil loads it by
 * this name); it merges the mappers of the modules that hold binding layouts, here com.elbedex.ui's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elbedex.ui.DataBinderMapperImpl());
    }
}
