/*
 * Stand-in for the Facebook and Google sign-in services: instead of their sign-in dialogs it answers
 * with the account written in the JSON file named by the system property "signin.account"
 * ({"facebook": {..}, "google": {..}}, each with id, first_name, last_name, email, gender, birthday
 * "MM/dd/yyyy" and image). No file, or no entry for the service, means the user cancelled.
 */
package signin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AccountService {

    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";

    /**
     * @return the signed-in account of the service, or null when the sign-in was cancelled
     */
    public static JSONObject signIn(String service) {
        try {
            String file = System.getProperty("signin.account", "");
            return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .optJSONObject(service);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
