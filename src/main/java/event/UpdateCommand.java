/*
 * Event naming an update action, install APK or update app, with optional arguments. The
 * action-only constructor leaves args null.
 */
package event;

public class UpdateCommand {
    public enum UpdateAction{
        INSTALL_APK,UPDATE_APP
    }
    public UpdateAction action;
    public Object[] args;
    public UpdateCommand(UpdateAction action,Object... args){
        this.action = action;
        this.args = args;
    }
    public UpdateCommand(UpdateAction action ){
        this.action = action;
    }
}
