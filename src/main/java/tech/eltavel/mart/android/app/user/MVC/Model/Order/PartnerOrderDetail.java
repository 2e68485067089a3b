package tech.eltavel.mart.android.app.user.MVC.Model.Order;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Order.OrderDetail;

/**
 * The order a partner is taking: an order detail, as Order.Breakup prices it, plus the catalog
 * items of its lines (catalogItems, position by position with items), which stay on the device
 * and are not sent.
 */
public class PartnerOrderDetail extends OrderDetail {
    private List<CatalogItem> catalogItems;

    public List<CatalogItem> getCatalogItems() {
        return catalogItems;
    }

    public void setCatalogItems(List<CatalogItem> catalogItems) {
        this.catalogItems = catalogItems;
    }
}
