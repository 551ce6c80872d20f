/*
 * Carries an integer code and arguments. A call with only a code stores an empty args array.
 */
package event;

public class CodedEventC {
    public int code;
    public Object[] args;
    public CodedEventC(int code,Object... args){
        this.code = code;
        this.args = args;
    }
}
