package com.quaterix.manage.model;

/**
 * 银行卡信息
 */
public class CardModel {

    /**
     * Read-only bank card data. There is no setter or constructor, so fields hold what parsing
     * filled in and stay null for absent keys.
     */
    private String bank_name;
    private String bank_province;
    private String bank_city;
    private String bank_branch;
    private String bank_card;
    private String member_name;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_province() {
        return bank_province;
    }

    public String getBank_city() {
        return bank_city;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public String getBank_card() {
        return bank_card;
    }

    public String getMember_name() {
        return member_name;
    }
}
