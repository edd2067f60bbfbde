package androidx.databinding;

/**
 * Stands in for the class a data-binding compiler generates: the mapper that DataBindingUtil
 * instantiates by name, holding the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new net.selrara.spotlight.DataBinderMapperImpl());
  }
}
