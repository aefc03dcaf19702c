/*
 * Declares an entity type that has no fields or methods.
 */
package com.brataren.huanbaoyun.entity;

public class CrippledContractEntity {
}
