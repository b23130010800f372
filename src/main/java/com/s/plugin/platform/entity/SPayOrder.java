package com.s.plugin.platform.entity;

import org.json.JSONObject;

/**
 * An order made by the game server: its id and the platform's part (sku, type, amount).
 */
public class SPayOrder {
    public String orderId;
    public JSONObject jsonSDK;
}
