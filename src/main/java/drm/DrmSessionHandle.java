package drm;

/** Compile-only: marks DelegateAdapter kind 21, a DRM session that only reports its error. */
public interface DrmSessionHandle {
}
