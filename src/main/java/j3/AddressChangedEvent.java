package j3;

import com.peltario.mall.entity.AddressBean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An address was chosen or changed. type: 1 chosen, 2 added, 3 deleted, 4 edited, 5 deleted from
 * a short list (address null for 2 and 5).
 */
@Data
@AllArgsConstructor
public class AddressChangedEvent {
    private int type;
    private AddressBean address;

    /**
     * The same address as getAddress().
     */
    public AddressBean getBean() {
        return this.address;
    }
}
