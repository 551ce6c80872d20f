package app.stream.config;

/** Who plays the streams and against which servers: the user, and whether they are the production ones. */
public class StreamConfig {
    private boolean production;
    private String userId;
    private String userName;

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
