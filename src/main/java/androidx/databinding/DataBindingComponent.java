package androidx.databinding;

/**
 * The app's binding component. The data-binding compiler writes this interface into each app
 * (the runtime only refers to it); this app has no binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
