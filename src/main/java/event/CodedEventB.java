/*
 * Event holding an integer code plus varargs arguments. With no extra arguments, args is empty.
 */
package event;

public class CodedEventB {
    public int code;
    public Object[] args;
    public CodedEventB(int code,Object... args){
        this.code = code;
        this.args = args;
    }
}
