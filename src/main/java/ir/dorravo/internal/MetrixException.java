package ir.dorravo.internal;

/**
 * Checked exception, so callers must catch it or declare it.
 */
public class MetrixException extends Exception {
    
    /**
     * Initialize with a message
     *
     * @param str Message for this exception
     */
    public MetrixException(String str) {
        super(str);
    }
}
