package event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Asks the draw page to reload the info of one goods.
 */
@Data
@AllArgsConstructor
public class GoodsInfoEvent {
    private String goodsId;
}
