package utils;

/** A screen whose state is stored when it is left with back. */
public interface StateSaver {
    void saveState();
}
