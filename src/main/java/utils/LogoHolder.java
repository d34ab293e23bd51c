package utils;

/** A screen whose logo is reset when the back stack returns to it. */
public interface LogoHolder {
    void resetLogo();
}
