package com.oblador.keychain.cipherStorage;

/** Stand-in for the keychain library's cipher storage (see README): a type only. */
public interface CipherStorage {
}
