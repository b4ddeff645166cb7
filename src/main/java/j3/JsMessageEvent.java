package j3;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A value posted by the page in the web tab through the JS bridge.
 */
@Data
@AllArgsConstructor
public class JsMessageEvent {
    private String value;
}
