/*
 * Holds the reply to a push request for Jackson to map to and from JSON. The snake_case field
 * names match the JSON keys through JsonProperty, and the Swagger annotations describe each field.
 * Because of NON_NULL, fields that are null are left out when serialising.
 */
package com.tencent.xinge.push.app;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.tencent.xinge.bean.Environment;

import io.swagger.annotations.ApiModelProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class PushAppResponse {
    @ApiModelProperty(required = true, value = "与请求包一致（如果请求包是非法json 该字段为0）")
    @JsonProperty("seq")
    private int seq;

    @ApiModelProperty(required = true, value = "推送id")
    @JsonProperty("push_id")
    private String push_id;

    @ApiModelProperty(required = true, value = "错误码，详细参照错误码对照表")
    @JsonProperty("ret_code")
    private int ret_code;

    @ApiModelProperty(value = "用户指定推送环境，仅支持iOS")
    @JsonProperty("environment")
    private Environment environment = Environment.product;

    @ApiModelProperty(value = "请求出错时的错误信息")
    @JsonProperty("err_msg")
    private String err_msg;

    @ApiModelProperty(value = "请求正确时，若有额外数据要返回，则结果封装在该字段的json中，若无额外数据，则可能无此字段")
    @JsonProperty("result")
    private String result;

    /**
     * Plain getters and setters follow; none of them validate or convert values.
     */
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
