// Stand-in for Mintegral's CampaignEx: the campaign a splash ad shows.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
}
