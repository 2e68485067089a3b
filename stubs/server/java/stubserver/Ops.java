// Stand-in for the app's back end: the base of each area's ops; call answers the ops of its area
// (null for any other op).
package stubserver;

import com.google.gson.JsonObject;

public abstract class Ops {

    protected final State st;

    protected Ops(State st) {
        this.st = st;
    }

    public abstract Reply call(String op, Req r);

    /** Only platform users (role "platform") may do this. */
    protected JsonObject needPlatform(Req r) {
        JsonObject u = r.needUser();
        if (!State.hasRole(u, "platform")) {
            throw new Fail("You are not allowed to do this.");
        }
        return u;
    }
}
