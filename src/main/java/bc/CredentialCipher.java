/*
 * Packs account credentials into a JSON object and encrypts the serialized text for the
 * "ciphertext" request parameter. Callers chain CredentialBuilder setters, call toJson, then pass
 * the string to encrypt.
 */
package bc;

import oms.mmc.util.EncryptUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号敏感信息加密工具
 */
public class CredentialCipher {
    /**
     * Any exception from EncryptUtil is caught and turned into an empty string, so callers get ""
     * rather than an exception.
     */
    public static String encrypt(String json) {
        try {
            return EncryptUtil.encrypt(json);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static class CredentialBuilder {
        /**
         * Each setter writes one fixed key. Setting the same key twice keeps the last value.
         */
        public final JSONObject json = new JSONObject();

        public CredentialBuilder setPhone(String phone) {
            // A null value leaves the key out entirely rather than writing JSON null.
            if (phone != null) {
                try {
                    json.put("phone", phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public CredentialBuilder setEmail(String email) {
            if (email != null) {
                try {
                    json.put("email", email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public CredentialBuilder setAccount(String account) {
            if (account != null) {
                try {
                    json.put("account", account);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public CredentialBuilder setPassword(String password) {
            if (password != null) {
                try {
                    json.put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public CredentialBuilder setPasswordConfirmation(String confirmation) {
            if (confirmation != null) {
                try {
                    json.put("password_confirmation", confirmation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public String toJson() {
            return json.toString();
        }
    }
}
