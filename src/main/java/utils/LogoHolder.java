package utils;

/**
 * A screen that shows the logo, which it resets when the back stack returns to it.
 */
public interface LogoHolder {
    void resetLogo();
}
