package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads, as the data-binding compiler writes it for an app: it adds
 * the app's own mapper (com.beltabex.findalljob.DataBinderMapperImpl), which brings in the
 * library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private, so only code in androidx.databinding, such as DataBindingUtil, can create it.
   */
  DataBinderMapperImpl() {
    // The app mapper is the only one added here; the library mappers come in through its collected
    // dependencies.
    addMapper(new com.beltabex.findalljob.DataBinderMapperImpl());
  }
}
