package in.mellavo.common.flutter;

/**
 * Bridge for sending popup data to flutter; it forwards to
 * <code>FlutterBridge</code>.
 */
public class FlutterPopupBridge {

    /**
     * This does nothing. Popup data travels over the channels that FlutterBridge sets up.
     */
    public static void initializePopupEngine() {
    }

    /**
     * Sends string message from java to flutter
     *
     * @param params     String data to be sent
     * @param isActivity Whether the data has to be sent through Activity or
     *                   though service
     * @param isCritical Whether the data is of high importance
     */
    public static void sendDataToPopupModule(final String params, boolean isActivity, boolean isCritical) {
        FlutterBridge.sendDataToFlutterModule(params, isActivity, isCritical);
    }
}
