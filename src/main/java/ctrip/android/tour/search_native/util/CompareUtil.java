/*
 * Keeps a product comparison list in local storage under the "tour" domain key "TOUR-COMPARE", as
 * one JSON document holding every added product's details plus a short list of selected product
 * ids. Each public operation reads the whole document through CTStorage, changes it in memory and
 * writes all of it back with a 30-day lifetime, so the stored JSON is the only state shared
 * between instances. The constructor's values and the two setters' values are copied into each new
 * entry, so setProductLineId and setTravelDays must be called before addProduct for their values
 * to be recorded.
 */
package ctrip.android.tour.search_native.util;

import android.text.TextUtils;

import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.search.model.Product;
import ctrip.business.database.CTStorage;
import ctrip.foundation.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompareUtil {
    /**
     * These three default to the empty string, so entries built before a setter is called store ""
     * rather than null.
     */
    private String productLineId = "";
    private String travelDays = "";
    private String destCityName = "";
    /**
     * Set only by the constructor and copied into every data entry built by buildRoot.
     */
    private String scId;

    public CompareUtil(String scId, String destCityName) {
        this.scId = scId;
        this.destCityName = destCityName;
    }

    public void setProductLineId(String productLineId) {
        this.productLineId = productLineId;
    }

    public void setTravelDays(String travelDays) {
        this.travelDays = travelDays;
    }

    /**
     * Returns the id of every stored entry in storage order, which after addProduct means newest
     * first. Returns null rather than an empty list when nothing is stored or the JSON cannot be
     * read, so callers must check for null.
     */
    public List<String> getProductIds() {
        try {
            String value = CTStorage.getInstance().get("tour", "TOUR-COMPARE", "");
            if (!TextUtils.isEmpty(value)) {
                Root root = JsonHelper.parseObject(value, Root.class);
                LogUtil.d("数据库中有" + root.getDataList().size() + "条数据");
                ArrayList<String> ids = new ArrayList<>();
                for (Data data : root.getDataList()) {
                    ids.add(data.getPId());
                }
                return ids;
            }
        } catch (Exception e) {
            // A parse failure, or a document without a data list failing at size(), ends up here
            // and falls through to the null return.
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    //加载
    private Root loadRoot() {
        // Same read as getProductIds but returns the parsed document itself. Null means either
        // nothing stored or unreadable JSON, and callers treat both as an empty store.
        try {
            String value = CTStorage.getInstance().get("tour", "TOUR-COMPARE", "");
            if (!TextUtils.isEmpty(value)) {
                return JsonHelper.parseObject(value, Root.class);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * Prepends the new product to both lists of the stored document, or stores a fresh one-entry
     * document when loading gave null. The from argument is kept only in that fresh case; when a
     * document already exists, its from value stays as first written. Any exception is logged and
     * the write is skipped.
     */
    public void addProduct(Product product, String from) {
        try {

            Root root = loadRoot();
            if (root != null) {
                Root r = buildRoot(product, from);
                if (r != null) {
                    root.getSelected().addAll(0, r.getSelected());
                    root.getDataList().addAll(0, r.getDataList());
                    // Only the selected list is capped at two ids; the data list keeps growing.
                    // Example: selected [A, B] plus C gives [C, A, B], and the trim keeps [C, A],
                    // dropping the oldest.
                    if (root.getSelected().size() > 2) {
                        //去掉第三个
                        List<String> l = new ArrayList<>();
                        l.add(root.getSelected().get(0));
                        l.add(root.getSelected().get(1));
                        root.getSelected().clear();
                        root.getSelected().addAll(l);
                    }
                    String value = JsonHelper.toJson(root);
                    // The lifetime is 30 days in milliseconds: 30 × 24 × 3600 = 2,592,000 seconds,
                    // and the multiplication by 1000L is done in long, giving 2,592,000,000.
                    CTStorage.getInstance().set("tour", "TOUR-COMPARE", value, 30 * 24 * 3600 * 1000L);
                    LogUtil.d("数据库中写入了：" + product.getName());
                    LogUtil.d("数据库中的数据：：" + value);
                }
            } else {
                Root r = buildRoot(product, from);
                if (r != null) {
                    String value = JsonHelper.toJson(r);
                    CTStorage.getInstance().set("tour", "TOUR-COMPARE", value, 30 * 24 * 3600 * 1000L);
                    LogUtil.d("数据库中写入了：" + product.getName());
                    LogUtil.d("数据库中的数据：：" + value);
                }
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    /**
     * Drops the first selected id and the first data entry whose id string matches the product's
     * id, then writes the document back even when nothing matched. Each loop breaks right after
     * its removal, so the for-each never continues over a list it just changed. An empty store
     * leaves storage untouched.
     */
    public void removeProduct(Product product) {
        try {
            Root root = loadRoot();
            if (root != null) {
                String pId = "" + product.getId();
                for (String selectedPId : root.getSelected()) {
                    if (selectedPId.equals("" + product.getId())) {
                        root.getSelected().remove(selectedPId);
                        break;
                    }
                }
                for (Data data : root.getDataList()) {
                    if (data.getPId().equals(pId)) {
                        root.getDataList().remove(data);
                        break;
                    }
                }
                String value = JsonHelper.toJson(root);
                CTStorage.getInstance().set("tour", "TOUR-COMPARE", value, 30L * 24 * 3600 * 1000);
                LogUtil.d("数据库中删除了：" + product.getName());
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    /**
     * Wraps one product in a new document holding a single data entry, with the same id as its
     * only selected value. Numeric fields become strings by concatenation with "", so an id of 123
     * is stored as "123", matching the string comparisons in removeProduct. Returns null only for
     * a null product or if filling the entry throws.
     */
    private Root buildRoot(Product product, String from) {
        Root root = null;
        if (product != null) {
            Root newRoot = new Root();
            List<Data> dataList = new ArrayList<>();
            List<String> selected = new ArrayList<>();
            try {
                Data data = new Data();
                data.setPId("" + product.getId());
                data.setScId(scId);
                data.setDcId("" + product.getDepartureCityId());
                data.setName(product.getName());
                data.setPrice("" + product.getPrice());
                data.setTravelDays(travelDays);
                data.setProductLineId(productLineId);
                data.setDestCityName(destCityName);
                dataList.add(data);
                selected.add("" + product.getId());
                newRoot.setDataList(dataList);
                newRoot.setSelected(selected);
                newRoot.setFrom(from);
                root = newRoot;
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }
        }
        return root;
    }


    /**
     * One stored product as serialized into the JSON. Every field is a string, including the price
     * and departure city id taken from the product.
     */
    private static class Data implements Serializable {

        private String pId;
        private String scId;
        private String dcId;
        private String name;
        private String price;
        private String productLineId;
        private String travelDays;
        private String destCityName;

        public String getPId() {
            return pId;
        }

        public void setPId(String pId) {
            this.pId = pId;
        }

        public String getScId() {
            return scId;
        }

        public void setScId(String scId) {
            this.scId = scId;
        }

        public String getDcId() {
            return dcId;
        }

        public void setDcId(String dcId) {
            this.dcId = dcId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProductLineId() {
            return productLineId;
        }

        public void setProductLineId(String productLineId) {
            this.productLineId = productLineId;
        }

        public String getTravelDays() {
            return travelDays;
        }

        public void setTravelDays(String travelDays) {
            this.travelDays = travelDays;
        }

        public String getDestCityName() {
            return destCityName;
        }

        public void setDestCityName(String destCityName) {
            this.destCityName = destCityName;
        }
    }

    /**
     * Top-level JSON document. dataList holds every added product newest first, selected holds at
     * most two ids after any addProduct, and from keeps the caller tag given when the document was
     * created.
     */
    private static class Root implements Serializable {
        private List<Data> dataList;
        private List<String> selected;
        private String from;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public List<Data> getDataList() {
            return dataList;
        }

        public void setDataList(List<Data> dataList) {
            this.dataList = dataList;
        }

        public List<String> getSelected() {
            return selected;
        }

        public void setSelected(List<String> selected) {
            this.selected = selected;
        }
    }
}
