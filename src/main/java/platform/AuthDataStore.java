package platform;

/** Store of known devices' authentication data (app.service.AuthDataDatabase). */
public interface AuthDataStore {
}
