package com.example.http.bean.banner;

public class IndexBannerData {
}
