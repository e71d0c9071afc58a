package com.ixtenix.talkingfriends.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;

/**
 * Local record of orders. The history table keeps every order (its "_id" is the order id); the
 * purchased table keeps, per product ("_id" is the product id), how many of its orders are
 * PURCHASED. Callers lock on PurchaseDatabase.class and close it after use.
 */
public class PurchaseDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private static final String HISTORY_TABLE = "history";
    private static final String PURCHASED_TABLE = "purchased";

    private static final String ID = "_id";
    private static final String PRODUCT_ID = "productId";
    private static final String STATE = "state";
    private static final String PURCHASE_TIME = "purchaseTime";
    private static final String DEVELOPER_PAYLOAD = "developerPayload";
    private static final String QUANTITY = "quantity";

    public PurchaseDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (" + ID + " TEXT PRIMARY KEY, " + PRODUCT_ID
                + " TEXT, " + STATE + " INTEGER, " + PURCHASE_TIME + " INTEGER, " + DEVELOPER_PAYLOAD
                + " TEXT)");
        db.execSQL("CREATE TABLE " + PURCHASED_TABLE + " (" + ID + " TEXT PRIMARY KEY, " + QUANTITY
                + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Every order, oldest first; "state" holds the PurchaseState ordinal.
     */
    public Cursor queryAllHistoryItems() {
        return getReadableDatabase().query(HISTORY_TABLE, null, null, null, null, null, PURCHASE_TIME);
    }

    /**
     * One row per product with at least one PURCHASED order, with its quantity.
     */
    public Cursor queryAllPurchasedItems() {
        return getReadableDatabase().query(PURCHASED_TABLE, null, null, null, null, null, null);
    }

    /**
     * Records the order (an order id seen before is overwritten) and returns how many PURCHASED
     * orders the product now has. A product with none is removed from the purchased table.
     */
    public int updatePurchase(String orderId, String productId, PurchaseState state, long purchaseTime,
            String developerPayload) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues order = new ContentValues();
            order.put(ID, orderId);
            order.put(PRODUCT_ID, productId);
            order.put(STATE, state.ordinal());
            order.put(PURCHASE_TIME, purchaseTime);
            order.put(DEVELOPER_PAYLOAD, developerPayload);
            db.replace(HISTORY_TABLE, null, order);

            int quantity = (int) DatabaseUtils.queryNumEntries(db, HISTORY_TABLE,
                    PRODUCT_ID + "=? AND " + STATE + "=?",
                    new String[] {productId, String.valueOf(PurchaseState.PURCHASED.ordinal())});
            if (quantity == 0) {
                db.delete(PURCHASED_TABLE, ID + "=?", new String[] {productId});
            } else {
                ContentValues purchased = new ContentValues();
                purchased.put(ID, productId);
                purchased.put(QUANTITY, quantity);
                db.replace(PURCHASED_TABLE, null, purchased);
            }
            db.setTransactionSuccessful();
            return quantity;
        } finally {
            db.endTransaction();
        }
    }
}
