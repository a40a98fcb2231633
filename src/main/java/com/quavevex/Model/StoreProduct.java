/*
 * Describes one store product as text fields: ids, title, price and unit, counters, status
 * strings, several further descriptive strings and a list of strings, with one get/set pair per
 * field. Nothing is parsed, so product_price, product_downloads and product_order stay strings
 * that callers must convert before doing arithmetic or numeric ordering. The class does not
 * override equals or hashCode, so two instances with the same product_id are still distinct in
 * sets and maps.
 */
package com.quavevex.Model;

import java.util.List;

public class StoreProduct {
		String product_id;
		String category_id;
		String product_title;
		String product_thumbnail;
		String product_ico;
		String product_profile;
		String product_owner;
		String product_status;
		/**
		 * Kept as text; convert before adding or comparing prices, since string comparison puts
		 * "10" before "9".
		 */
		String product_price;
		String product_unit;
		/**
		 * Also text, so it must be parsed before any arithmetic.
		 */
		String product_downloads;
		String product_order;
		String product_code;
		String product_time;
		String product_preview;
		String is_new;
		String zip;
		/**
		 * Null until setlist runs; entries are plain strings and the class gives them no further
		 * meaning.
		 */
		List<String> list;
		public void setproduct_id(String product_id) {
			this.product_id = product_id;
		}
		public String getproduct_id() {
			return product_id;
		}
		public void setcategory_id(String category_id) {
			this.category_id = category_id;
		}
		public String getcategory_id() {
			return category_id;
		}
		public void setproduct_title(String product_title) {
			this.product_title = product_title;
		}
		public String getproduct_title() {
			return product_title;
		}
		public void setproduct_thumbnail(String product_thumbnail) {
			this.product_thumbnail = product_thumbnail;
		}
		public String getproduct_thumbnail() {
			return product_thumbnail;
		}
		public void setproduct_preview(String product_preview) {
			this.product_preview = product_preview;
		}
		public String getproduct_preview() {
			return product_preview;
		}
		public void setproduct_ico(String product_ico) {
			this.product_ico = product_ico;
		}
		public String getproduct_ico() {
			return product_ico;
		}
		public void setproduct_profile(String product_profile) {
			this.product_profile = product_profile;
		}
		public String getproduct_profile() {
			return product_profile;
		}
		public void setproduct_owner(String product_owner) {
			this.product_owner = product_owner;
		}
		public String getproduct_owner() {
			return product_owner;
		}
		public void setproduct_status(String product_status) {
			this.product_status = product_status;
		}
		public String getproduct_status() {
			return product_status;
		}
		public void setproduct_price(String product_price) {
			this.product_price = product_price;
		}
		public String getproduct_price() {
			return product_price;
		}
		public void setproduct_unit(String product_unit) {
			this.product_unit = product_unit;
		}
		public String getproduct_unit() {
			return product_unit;
		}
		public void setproduct_downloads(String product_downloads) {
			this.product_downloads = product_downloads;
		}
		public String getproduct_downloads() {
			return product_downloads;
		}
		public void setproduct_order(String product_order) {
			this.product_order = product_order;
		}
		public String getproduct_order() {
			return product_order;
		}
		public void setproduct_code(String product_code) {
			this.product_code = product_code;
		}
		public String getproduct_code() {
			return product_code;
		}
		public void setproduct_time(String product_time) {
			this.product_time = product_time;
		}
		public String getproduct_time() {
			return product_time;
		}
		public void setis_new(String is_new) {
			this.is_new = is_new;
		}
		public String getis_new() {
			return is_new;
		}
		public void setzip(String zip) {
			this.zip = zip;
		}
		public String getzip() {
			return zip;
		}
		public void setlist(List<String> list) {
			this.list = list;
		}
		/**
		 * Returns the stored list itself, so edits through it change this product; setlist
		 * likewise keeps the caller's list rather than a copy.
		 */
		public List<String> getlist() {
			return list;
		}
}
