package ads.close;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ad load errors since the last ad that loaded; the config request sends them to the
 * server as JSON.
 */
public class ErrorMsgManager {
    private static final ErrorMsgManager instance = new ErrorMsgManager();
    private final List<ErrorMsg> errors = new ArrayList<>();

    public static ErrorMsgManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        errors.clear();
    }

    public synchronized void reportAdSuccess() {
        errors.clear();
    }

    public synchronized void reportErrorMsg(ErrorMsg errorMsg) {
        errors.add(errorMsg);
    }

    /**
     * An empty list gives "[]".
     */
    public synchronized String getErrorMsgJson() {
        return new Gson().toJson(errors);
    }

    /**
     * Gson writes code and msg by field name, so renaming them changes the JSON the server
     * receives.
     */
    public static class ErrorMsg {
        int code;
        String msg;

        public ErrorMsg(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
