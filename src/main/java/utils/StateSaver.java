package utils;

/**
 * A screen whose state is stored when the user leaves it with back.
 */
public interface StateSaver {
    void saveState();
}
