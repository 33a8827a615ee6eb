/*
 * Holds an upload target (bucket, directory, region), temporary credentials and the assumed role,
 * all as public fields.
 */
package com.lanvomex.mmplanet.bean.response;

public class AliyunOssResponse {

    public String Bucket;
    public String Dir;
    public String Region;
    public CredentialsResponse Credentials;
    public String RequestId;
    public AssumedRoleUserResponse AssumedRoleUser;

    /**
     * A non-static inner class, so creating an instance needs an enclosing AliyunOssResponse.
     */
    public class CredentialsResponse{
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String Expiration;
    }

    public class AssumedRoleUserResponse{
        public String AssumedRoleId;
        public String Arn;
    }

}
