package ge.mobility.georgiancurrency.exception;

/**
 * Checked exception carrying only a message; callers must catch or declare it.
 */
public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }
}
