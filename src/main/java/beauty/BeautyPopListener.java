/*
 * The implementation receives true when the SDK beauty panel shows and false when it hides.
 */
package beauty;

public interface BeautyPopListener {
    void onBeautyPopViewShowOrHide(boolean show);
}
