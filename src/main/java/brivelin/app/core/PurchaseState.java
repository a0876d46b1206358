/*
 * Pairs a fixed quality option with mutable enabled, loaded and pending flags.
 */
package brivelin.app.core;

public final class PurchaseState {
	public final QualityOption config;
	public boolean enabled;
	public boolean loaded;
	public boolean pending;

	public PurchaseState(QualityOption config, boolean loaded) {
		this.config = config;
		this.loaded = loaded;
	}

}
