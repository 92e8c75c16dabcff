// Stand-in for AMap's GeocodeResult (address to point); the stand-in's search never sends one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
