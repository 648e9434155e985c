/*
 * Resolves each product attribute by layering three ProductDetails records: the variant first,
 * then the product, then the master product. Callers must set variant and product through the
 * setters before calling any getter, because every getter reads both without a null check. The
 * master product is read only when the first two give nothing. Text fields stop falling back at
 * any non-null value, while collections and numbers keep falling back while empty or zero. The two
 * price getters combine four numeric getters into display strings through Currency.
 */
package com.oblaria.android.shop.product.model;

import android.text.TextUtils;

import com.oblaria.android.utils.Currency;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductManager
{

    /**
     * All three records start null and change only through the public setters. No getter caches a
     * result, so a later set call affects every following call.
     */
    private ProductDetails masterProduct;
    private ProductDetails product;
    private ProductDetails variant;

    public void setVariant(ProductDetails variant)
    {
        this.variant = variant;
    }

    public ProductDetails getVariant()
    {
        return variant;
    }

    public void setProduct(ProductDetails product)
    {
        this.product = product;
    }

    public void setMasterProduct(ProductDetails masterProduct)
    {
        this.masterProduct = masterProduct;
    }

    /**
     * Text getters share one pattern. The variant's value wins only when it is non-empty;
     * otherwise the product's value is taken as it is, and the master is read only if that value
     * is null. For example, variant "" with product "" returns "", while variant "" with product
     * null falls through to the master, whose null becomes "".
     */
    public String getMasterPid()
    {
        String masterPid = "";
        if(!TextUtils.isEmpty(variant.getMasterPid()))
            masterPid = variant.getMasterPid();
        else
            masterPid = product.getMasterPid();

        // Unlike the collection getters, this reads masterProduct with no null check, so the
        // master must be set whenever variant and product both give nothing here.
        if(masterPid == null)
        {
            masterPid = masterProduct.getMasterPid() == null? "" : masterProduct.getMasterPid();
        }
        return masterPid;
    }

    public String getPid()
    {
        String pid = "";
        if(!TextUtils.isEmpty(variant.getPid()))
            pid = variant.getPid();
        else
            pid = product.getPid();

        if(pid == null)
        {
            pid = masterProduct.getPid() == null? "" : masterProduct.getPid();
        }
        return pid;
    }

    public String getProductCode()
    {
        String productCode = "";
        if(!TextUtils.isEmpty(variant.getProductCode()))
            productCode = variant.getProductCode();
        else
            productCode = product.getProductCode();

        if(productCode == null)
        {
            productCode = masterProduct.getProductCode() == null? "" : masterProduct.getProductCode();
        }
        return productCode;

    }

    public String getProductName()
    {
        String productName = "";
        if(!TextUtils.isEmpty(variant.getProductName()))
            productName = variant.getProductName();
        else
            productName = product.getProductName();

        if(productName == null)
        {
            productName = masterProduct.getProductName() == null? "" : masterProduct.getProductName();
        }
        return productName;

    }

    /**
     * Rating treats only null as absent, so a variant rating of 0 still wins over the product's.
     * Only a null reaches the next level, and a missing master rating becomes 0 before unboxing to
     * float.
     */
    public float getRating()
    {
        Float rating = null ;
        if(variant.getRating() != null)
            rating = variant.getRating();
        else
            rating = product.getRating();

        if(rating == null)
        {
            rating = masterProduct.getRating() == null ? 0 : masterProduct.getRating();
        }
        return rating;
    }

    /**
     * Collection getters treat null and empty lists alike: an empty variant list defers to the
     * product, and an empty or null product list defers to the master. Here masterProduct may be
     * null, in which case the result is null, and an empty master list is returned as it is.
     */
    public ArrayList<String> getImages()
    {
        ArrayList<String> images = null;
        if(!CollectionsUtils.isEmpty(variant.getImages()))
            images = variant.getImages();
        else
            images = product.getImages();

        if(CollectionsUtils.isEmpty(images))
        {
            images = masterProduct == null ? null : masterProduct.getImages();
        }
        return images;
    }

    public ArrayList<ProductDetails> getColours()
    {
        ArrayList<ProductDetails> colours = null;
        if(!CollectionsUtils.isEmpty(variant.getColours()))
            colours = variant.getColours();
        else
            colours = product.getColours();

        if(CollectionsUtils.isEmpty(colours))
        {
            colours = masterProduct == null ? null : masterProduct.getColours();
        }
        return colours;
    }

    public String getPromoText()
    {
        String promoText = "";
        if(!TextUtils.isEmpty(variant.getPromoText()))
            promoText = variant.getPromoText();
        else
            promoText = product.getPromoText();

        if(promoText == null)
        {
            promoText = masterProduct.getPromoText() == null? "" : masterProduct.getPromoText();
        }
        return promoText;
    }

    public ArrayList<ProductDetails> getSizes()
    {
        ArrayList<ProductDetails> sizes = null;
        if(!CollectionsUtils.isEmpty(variant.getSizes()))
            sizes = variant.getSizes();
        else
            sizes = product.getSizes();

        if(CollectionsUtils.isEmpty(sizes))
        {
            sizes = masterProduct == null ? null : masterProduct.getSizes();
        }
        return sizes;
    }

    public String getLozenge()
    {
        String lozenge = "";
        if(!TextUtils.isEmpty(variant.getLozenge()))
            lozenge = variant.getLozenge();
        else
            lozenge = product.getLozenge();

        if(lozenge == null)
        {
            lozenge = masterProduct.getLozenge() == null? "" : masterProduct.getLozenge();
        }
        return lozenge;
    }

    /**
     * Numeric bounds treat 0 as absent at every level, so a real value of 0 on the variant or
     * product is passed over. For example, variant 0, product 0 and master 19.99 give 19.99, and a
     * null master gives 0.
     */
    public double getIsMax()
    {
        double max = 0;
        if(variant.getIsMax() != 0)
            max = variant.getIsMax();
        else
            max = product.getIsMax();

        if(max == 0)
        {
            max = masterProduct == null ? 0 : masterProduct.getIsMax();
        }
        return max;
    }

    public double getIsMin()
    {
        double min = 0;
        if(variant.getIsMin() != 0)
            min = variant.getIsMin();
        else
            min = product.getIsMin();

        if(min == 0)
        {
            min = masterProduct == null ? 0: masterProduct.getIsMin();
        }
        return min;
    }


    public double getWasMax()
    {
        double max = 0;
        if(variant.getWasMax() != 0)
            max = variant.getWasMax();
        else
            max = product.getWasMax();

        if(max == 0)
        {
            max = masterProduct == null ? 0 : masterProduct.getWasMax();
        }
        return max;
    }

    public double getWasMin()
    {
        double min = 0;
        if(variant.getWasMin() != 0)
            min = variant.getWasMin();
        else
            min = product.getWasMin();

        if(min == 0)
        {
            min = masterProduct == null ? 0 : masterProduct.getWasMin();
        }
        return min;
    }

    public String getWasText()
    {
        String wasText = "";
        if(!TextUtils.isEmpty(variant.getWasText()))
            wasText = variant.getWasText();
        else
            wasText = product.getWasText();

        if(wasText == null)
        {
            wasText = masterProduct.getWasText() == null? "" : masterProduct.getWasText();
        }
        return wasText;
    }

    /**
     * Each getWasMin and getWasMax call runs the whole fallback chain again. When min is below
     * max, the result is two formatted prices joined by " - ". Otherwise only the minimum is
     * shown, so min 5 with max 5, or min 8 with max 3, both show just the formatted minimum.
     */
    public String getWasPrice()
    {
        if(getWasMin() < getWasMax())
            return String.format("%s - %s",  Currency.getFormattedPriceForPrice(getWasMin()), Currency.getFormattedPriceForPrice(getWasMax()));
        else
            return Currency.getFormattedPriceForPrice(getWasMin());
    }

    /**
     * Same range rule as getWasPrice, but the range layout comes from the SettingsManager string
     * under PDPIsPriceRangeFormat. It receives the formatted minimum and then the formatted
     * maximum; for min 10 and max 25, those are the formatted 10 and 25 in that order.
     */
    public String getPrice()
    {
        if(getIsMin() < getIsMax())
            return String.format(SettingsManager.getInstance().getString("PDPIsPriceRangeFormat"),  Currency.getFormattedPriceForPrice(getIsMin()), Currency.getFormattedPriceForPrice(getIsMax()));
        else
            return Currency.getFormattedPriceForPrice(getIsMin());
    }

    public String getSavingText()
    {
        String savingText = "";
        if(!TextUtils.isEmpty(variant.getSavingText()))
            savingText = variant.getSavingText();
        else
            savingText = product.getSavingText();

        if(savingText == null)
        {
            savingText = masterProduct.getSavingText() == null? "" : masterProduct.getSavingText();
        }
        return savingText;
    }

    public String getDropShipText()
    {
        String dropShipText = "";
        if(!TextUtils.isEmpty(variant.getDropShipText()))
            dropShipText = variant.getDropShipText();
        else
            dropShipText = product.getDropShipText();

        if(dropShipText == null)
        {
            dropShipText = masterProduct.getDropShipText() == null? "" : masterProduct.getDropShipText();
        }
        return dropShipText;
    }

    public String getInfo()
    {
        String info = "";
        if(!TextUtils.isEmpty(variant.getInfo()))
            info = variant.getInfo();
        else
            info = product.getInfo();

        if(info == null)
        {
            info = masterProduct.getInfo() == null? "" : masterProduct.getInfo();
        }
        return info;

    }

    public String getSpecs()
    {
        String specs = "";
        if(!TextUtils.isEmpty(variant.getSpecs()))
            specs = variant.getSpecs();
        else
            specs = product.getSpecs();

        if(specs == null)
        {
            specs = masterProduct.getSpecs() == null? "" : masterProduct.getSpecs();
        }
        return specs;
    }

    public String getDel()
    {
        String del = "";
        if(!TextUtils.isEmpty(variant.getDel()))
            del = variant.getDel();
        else
            del = product.getDel();

        if(del == null)
        {
            del = masterProduct.getDel() == null? "" : masterProduct.getDel();
        }
        return del;
    }

    public String getReviews()
    {
        // Starts from null rather than "" but ends like the other text getters, since a null
        // product value still falls through to the master and becomes "" if the master also has
        // none.
        String reviews = null;
        if(!TextUtils.isEmpty(variant.getReviews()))
            reviews = variant.getReviews();
        else
            reviews = product.getReviews();

        if(reviews == null)
        {
            reviews = masterProduct.getReviews() == null ? "" : masterProduct.getReviews();
        }
        return reviews;

    }

    public List<AltProduct> getAltProducts()
    {
        List<AltProduct> altProducts = null ;
        if(!CollectionsUtils.isEmpty(variant.getAltProducts()))
            altProducts = variant.getAltProducts();
        else
            altProducts = product.getAltProducts();

        if(CollectionsUtils.isEmpty(altProducts))
        {
            altProducts = masterProduct == null ? null : masterProduct.getAltProducts();
        }
        return altProducts;
    }

    /**
     * Personalisation and rental are checked only for null, with no emptiness test. masterProduct
     * is null-checked here, so the result may be null.
     */
    public Personalisation getPersonalisation()
    {
        Personalisation personalisation = null ;
        if(variant.getPersonalisation() != null)
            personalisation = variant.getPersonalisation();
        else
            personalisation = product.getPersonalisation();

        if(personalisation == null)
        {
            personalisation = masterProduct == null ? null : masterProduct.getPersonalisation();
        }
        return personalisation;
    }

    public Rental getRental()
    {
        Rental rental = null ;
        if(variant.getRental() != null)
            rental = variant.getRental();
        else
            rental = product.getRental();

        if(rental == null)
        {
            rental = masterProduct == null ? null : masterProduct.getRental();
        }
        return rental;
    }

    /**
     * Reads the records' getShipmentID accessor. The master is read without a guard, as in the
     * other text getters, so it must be set when variant and product both give nothing.
     */
    public String getShipmentId()
    {
        String shipmentId = null;
        if(!TextUtils.isEmpty(variant.getShipmentID()))
            shipmentId = variant.getShipmentID();
        else
            shipmentId = product.getShipmentID();

        if(shipmentId == null)
        {
            shipmentId = masterProduct.getShipmentID() == null ? "" : masterProduct.getShipmentID();
        }
        return shipmentId;

    }
}
