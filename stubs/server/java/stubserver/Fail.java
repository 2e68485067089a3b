// Stand-in for the app's back end: an op's refusal; the server answers it as {"success": false, "message": ...}.
package stubserver;

public class Fail extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public Fail(String message) {
        super(message);
    }
}
