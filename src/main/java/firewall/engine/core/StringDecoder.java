package firewall.engine.core;

/**
 * Stand-in that decodes nothing: the code hides its strings behind decode(""), and by the owner's
 * rule they stay hidden, so decode returns its argument as it is.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
