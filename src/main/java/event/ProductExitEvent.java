package event;

/**
 * Posted when a product's join page closes. It is a GoodsInfoEvent, so subscribers of that event
 * reload the info of the product that was left.
 */
public class ProductExitEvent extends GoodsInfoEvent {

    public ProductExitEvent(String productId) {
        super(productId);
    }
}
