package record;

import java.util.HashMap;

/**
 * Page paths whose popups were already asked for in this process (value "1"), so that later
 * requests for the same path tell the server it is not the first visit.
 */
public class PopupRecords {

    public static HashMap<String, String> records = new HashMap<>();
}
