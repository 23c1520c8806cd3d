// Stand-in for AWS Cognito's CognitoCachingCredentialsProvider: fetches nothing (the SES stand-in
// needs no credentials). Not the real library.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
