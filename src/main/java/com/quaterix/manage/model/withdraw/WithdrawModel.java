/*
 * Describes one withdrawal option as a mutable, Serializable bean holding text such as type,
 * key_name and type_name, the fee and limit settings, and two flags, selected and can. Each field
 * has a getter and a setter, and toString prints them all. No method derives one field from
 * another, so fee and limit values are stored exactly as set, and any calculation from them
 * happens in callers.
 */
package com.quaterix.manage.model.withdraw;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every String starts null, every int at 0,
 * roll_out_limit at 0.0 and both booleans false.
 */
public class WithdrawModel  implements Serializable {

    private String type;
    private String key_name;
    private String type_name;
    /**
     * type_id is held as text, so an unset value is null rather than 0.
     */
    private String type_id;
    private String income;
    private String poundage;
    /**
     * poundage_type is an int code that nothing here maps to a meaning; it is separate from
     * poundage and poundage_rate, which are kept as unparsed String text.
     */
    private int poundage_type;
    private String poundage_rate;
    private String max_roll_out_limit;
    private String max_time_out_limit;
    /**
     * roll_out_limit is a float, while max_roll_out_limit and max_time_out_limit are Strings, so
     * comparing them needs a parse of the text side first. As a float it also keeps only about
     * seven significant digits: for example, 1234567.89f comes back as 1234567.9.
     */
    private float roll_out_limit;
    private String servicetax;
    /**
     * servicetax_rate and special_service_tax_rate are ints, so a fractional rate cannot be stored
     * in them, unlike poundage_rate and special_poundage_rate, which are Strings.
     */
    private int servicetax_rate;
    private String special_poundage;
    private String special_poundage_rate;
    private String special_service_tax;
    private int special_service_tax_rate;

    /**
     * selected and can follow the JavaBeans boolean pattern, so their getters are isSelected and
     * isCan rather than get methods.
     */
    private boolean selected;
    private boolean can;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public int getPoundage_type() {
        return poundage_type;
    }

    public void setPoundage_type(int poundage_type) {
        this.poundage_type = poundage_type;
    }

    public String getPoundage_rate() {
        return poundage_rate;
    }

    public void setPoundage_rate(String poundage_rate) {
        this.poundage_rate = poundage_rate;
    }

    public String getMax_roll_out_limit() {
        return max_roll_out_limit;
    }

    public void setMax_roll_out_limit(String max_roll_out_limit) {
        this.max_roll_out_limit = max_roll_out_limit;
    }

    public String getMax_time_out_limit() {
        return max_time_out_limit;
    }

    public void setMax_time_out_limit(String max_time_out_limit) {
        this.max_time_out_limit = max_time_out_limit;
    }

    public float getRoll_out_limit() {
        return roll_out_limit;
    }

    public void setRoll_out_limit(float roll_out_limit) {
        this.roll_out_limit = roll_out_limit;
    }

    public String getServicetax() {
        return servicetax;
    }

    public void setServicetax(String servicetax) {
        this.servicetax = servicetax;
    }

    public int getServicetax_rate() {
        return servicetax_rate;
    }

    public void setServicetax_rate(int servicetax_rate) {
        this.servicetax_rate = servicetax_rate;
    }

    public String getSpecial_poundage() {
        return special_poundage;
    }

    public void setSpecial_poundage(String special_poundage) {
        this.special_poundage = special_poundage;
    }

    public String getSpecial_poundage_rate() {
        return special_poundage_rate;
    }

    public void setSpecial_poundage_rate(String special_poundage_rate) {
        this.special_poundage_rate = special_poundage_rate;
    }

    public String getSpecial_service_tax() {
        return special_service_tax;
    }

    public void setSpecial_service_tax(String special_service_tax) {
        this.special_service_tax = special_service_tax;
    }

    public int getSpecial_service_tax_rate() {
        return special_service_tax_rate;
    }

    public void setSpecial_service_tax_rate(int special_service_tax_rate) {
        this.special_service_tax_rate = special_service_tax_rate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCan() {
        return can;
    }

    public void setCan(boolean can) {
        this.can = can;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. Strings are quoted and show 'null' when unset,
        // and the float goes through Float.toString, so 25f prints as roll_out_limit=25.0.
        return "WithdrawModel{" +
                "type='" + type + '\'' +
                ", key_name='" + key_name + '\'' +
                ", type_name='" + type_name + '\'' +
                ", type_id='" + type_id + '\'' +
                ", income='" + income + '\'' +
                ", poundage='" + poundage + '\'' +
                ", poundage_type=" + poundage_type +
                ", poundage_rate='" + poundage_rate + '\'' +
                ", max_roll_out_limit='" + max_roll_out_limit + '\'' +
                ", max_time_out_limit='" + max_time_out_limit + '\'' +
                ", roll_out_limit=" + roll_out_limit +
                ", servicetax='" + servicetax + '\'' +
                ", servicetax_rate=" + servicetax_rate +
                ", special_poundage='" + special_poundage + '\'' +
                ", special_poundage_rate='" + special_poundage_rate + '\'' +
                ", special_service_tax='" + special_service_tax + '\'' +
                ", special_service_tax_rate=" + special_service_tax_rate +
                ", selected=" + selected +
                ", can=" + can +
                '}';
    }
}
