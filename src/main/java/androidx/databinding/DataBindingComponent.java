package androidx.databinding;

/** What the data-binding compiler generates in the app when no binding adapter needs an instance. */
public interface DataBindingComponent {
}
