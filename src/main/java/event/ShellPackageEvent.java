package event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The state of a red packet changed: hit when this user got it, picked once it has been opened.
 */
@Data
@AllArgsConstructor
public class ShellPackageEvent {
    private String shellPackageId;
    private boolean hit;
    public boolean picked;
}
