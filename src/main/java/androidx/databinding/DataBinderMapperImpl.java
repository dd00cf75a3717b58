package androidx.databinding;

/** The app's mapper, which the data-binding compiler generates and DataBindingUtil makes by this name. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.telvario.shuxinqingsu.DataBinderMapperImpl());
    }
}
