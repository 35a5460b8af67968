// Backend stand-in, used in place of the app's real server: in-memory accounts for /register,
// /login, /recover and /RegisterFirebase, with HS256 JWTs signed by a per-start random secret.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Accounts {
    private static final String CLAIMS = "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Status code and JSON body of a reply. */
    record Reply(int status, String body) {}

    // Request bodies: the app's GsUser and FirebaseTokenRequest shapes.
    private static class UserForm { String EmailId, Password, FirstName, LastName; }
    private static class FirebaseForm { Integer UserId; String FirebaseToken; }

    private record User(int id, String email, String password, String firstName, String lastName) {}

    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<Integer, String> firebaseTokens = new HashMap<>();
    private final SecretKeySpec key;
    private int nextId = 1;

    Accounts() {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        key = new SecretKeySpec(secret, "HmacSHA256");
    }

    synchronized Reply register(String body) {
        UserForm f = read(body, UserForm.class);
        Map<String, List<String>> errors = check(f.EmailId, f.Password, f.FirstName, f.LastName);
        if (!errors.isEmpty()) return modelState(400, errors);
        return new Reply(200, tokenJson(add(f.EmailId, f.Password, f.FirstName, f.LastName)));
    }

    synchronized Reply login(String body) {
        UserForm f = read(body, UserForm.class);
        Map<String, List<String>> errors = new LinkedHashMap<>();
        required(errors, "EmailId", f.EmailId);
        required(errors, "Password", f.Password);
        if (!errors.isEmpty()) return modelState(400, errors);
        User u = byEmail.get(f.EmailId.toLowerCase(Locale.ROOT));
        if (u == null || !u.password().equals(f.Password)) {
            return modelState(409, Map.of("EmailId", List.of("Invalid email id or password.")));
        }
        return new Reply(200, tokenJson(u.id()));
    }

    synchronized Reply recover(String body) {
        UserForm f = read(body, UserForm.class);
        Map<String, List<String>> errors = new LinkedHashMap<>();
        required(errors, "EmailId", f.EmailId);
        if (!errors.isEmpty()) return modelState(400, errors);
        if (!byEmail.containsKey(f.EmailId.toLowerCase(Locale.ROOT))) {
            return modelState(404, Map.of("EmailId", List.of("No account uses this email id.")));
        }
        return new Reply(200, "{}");
    }

    synchronized Reply registerFirebase(String body) {
        FirebaseForm f = read(body, FirebaseForm.class);
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (f.UserId == null) errors.put("UserId", List.of("The UserId field is required."));
        required(errors, "FirebaseToken", f.FirebaseToken);
        if (!errors.isEmpty()) return modelState(400, errors);
        firebaseTokens.put(f.UserId, f.FirebaseToken);
        return new Reply(200, "{}");
    }

    /** Creates the account like a successful /register; throws when /register would answer 400. */
    synchronized int add(String email, String password, String firstName, String lastName) {
        Map<String, List<String>> errors = check(email, password, firstName, lastName);
        if (!errors.isEmpty()) throw new IllegalArgumentException(errors.toString());
        User u = new User(nextId++, email, password, firstName, lastName);
        byEmail.put(email.toLowerCase(Locale.ROOT), u);
        byId.put(u.id(), u);
        return u.id();
    }

    synchronized String firebaseToken(int userId) {
        return firebaseTokens.get(userId);
    }

    /** The {"token":"<JWT>"} body /login gives the user. */
    synchronized String tokenJson(int userId) {
        User u = byId.get(userId);
        if (u == null) throw new IllegalArgumentException("No user " + userId);
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put(CLAIMS + "nameidentifier", String.valueOf(u.id()));
        claims.put(CLAIMS + "emailaddress", u.email());
        claims.put(CLAIMS + "name", u.firstName() + " " + u.lastName());
        claims.put("iat", now);
        claims.put("exp", now + 30L * 24 * 3600);
        String unsigned = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            String jwt = unsigned + "." + base64(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
            return GSON.toJson(Map.of("token", jwt));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, List<String>> check(String email, String password, String firstName, String lastName) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        required(errors, "EmailId", email);
        required(errors, "Password", password);
        required(errors, "FirstName", firstName);
        required(errors, "LastName", lastName);
        if (!errors.containsKey("EmailId") && byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            errors.put("EmailId", List.of("This email id is already registered."));
        }
        return errors;
    }

    private static void required(Map<String, List<String>> errors, String field, String value) {
        if (value == null || value.isBlank()) errors.put(field, List.of("The " + field + " field is required."));
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Reply modelState(int status, Map<String, List<String>> errors) {
        return new Reply(status, GSON.toJson(Map.of("errors", errors)));
    }

    // An empty body reads as an empty form; malformed JSON throws JsonParseException.
    private static <T> T read(String body, Class<T> type) {
        return GSON.fromJson(body.isBlank() ? "{}" : body, type);
    }
}
