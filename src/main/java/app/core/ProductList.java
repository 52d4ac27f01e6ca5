/*
 * Data holder that Gson fills by field name from the JSON; it has no setters, so its contents are
 * fixed once parsed.
 */
package app.core;

import java.util.List;

/** The products of the product page, as the "products" extra carries them in JSON. */
public final class ProductList {
    private String title;
    private String description;
    private List<Product> products;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * index must be within 0 to size() - 1; if the JSON had no products entry the list stays null
     * and both this and size throw a NullPointerException.
     */
    public Product getProduct(int index) {
        return products.get(index);
    }

    public int size() {
        return products.size();
    }

    /** One product; type "Normal" is a one-time purchase. */
    public static final class Product {
        private String id;
        private String name;
        private String price;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }
    }
}
