package media;

/** Compile-only: a DRM crypto configuration; DelegateAdapter kind 21 has none. */
public class CryptoConfig {
}
