/*
 * Checks Android runtime permissions from one fixed list and supplies localized text for a
 * permission prompt. The constructor fills that list with the phone-state permission. A single
 * lazily created instance holds the list and a callback, while the "already asked" marker is kept
 * in AgreementStore rather than in a field. getDeniedPermissions and getCheckPermissionCase both
 * query the platform for each listed permission: the first returns the names still missing, and
 * the second folds the result into a case number. requestPermission starts AgreementUIActivity on
 * the UI thread, and getFlipperText uses selectLanguageIndex to pick one of the 17 language
 * columns shared by the two static string tables.
 */
package com.daldavel.module.activeuser.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.activeuser.useragree.AgreementUIActivity;
import com.daldavel.module.common.PackageNameProvider;
import com.daldavel.module.emulator.Logger;
import com.daldavel.module.emulator.LoggerFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Used as a process-wide singleton: the constructor is private and getInstance is the only way to
 * get an object. Both string tables are indexed [row][language]. MESSAGES rows 17 and 19 build
 * their text by concatenating GROUP_NAMES entries, which works because GROUP_NAMES is declared,
 * and so initialized, above MESSAGES. Moving GROUP_NAMES below MESSAGES would turn those
 * simple-name references into illegal forward references and the class would not compile.
 */
public class PermissionChecker
{
    /**
     * Every message this class logs also starts with the "[ActiveUserCheckPermission]" prefix, so
     * output can be filtered by either the "ActiveUser" tag or that prefix.
     */
    private static final Logger   LOG                      = LoggerFactory.getLogger("ActiveUser");
    /**
     * Marked volatile so that a thread which sees a non-null reference in the unlocked first check
     * of getInstance also sees every write the constructor made, including the entry added to
     * permissions. Without volatile, the Java memory model would allow double-checked locking to
     * publish a reference to a partly built object.
     */
    private static volatile PermissionChecker instance      = null;

    // permission group names, one column per language (see selectLanguageIndex)
    private static final String[][]  GROUP_NAMES =
        {
            {                   "make and manage phone calls",
                "\uc804\ud654 \uac78\uae30 \ubc0f \uad00\ub9ac",
                "Appels et gestion des appels",
                "Telefonanrufe zu t\u00e4tigen und zu verwalten",
                "\u96fb\u8a71\u3068\u7ba1\u7406",
                "\u62e8\u6253\u7535\u8bdd\u53ca\u7ba1\u7406",
                "\u64a5\u6253\u96fb\u8a71\u53ca\u7ba1\u7406",
                "\u043e\u0441\u0443\u0449\u0435\u0441\u0442\u0432\u043b\u0435\u043d\u0438\u0435 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u043d\u044b\u0445 \u0437\u0432\u043e\u043d\u043a\u043e\u0432 \u0438 \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0438\u043c\u0438",
                "hacer y administrar llamadas telef\u00f3nicas",
                "fazer e administrar chamadas telef\u00f4nicas",
                "melakukan dan mengelola panggilan telepon",
                "membuat dan mengurus panggilan telefon",
                "G\u1ecdi v\u00e0 qu\u1ea3n l\u00fd cu\u1ed9c g\u1ecdi",
                "\u0e2a\u0e23\u0e49\u0e32\u0e07\u0e41\u0e25\u0e30\u0e08\u0e31\u0e14\u0e01\u0e32\u0e23\u0e01\u0e32\u0e23\u0e42\u0e17\u0e23",
                "Impostazioni di chiamata",
                "Arama Ayarlar\u0131",
                "\u0625\u062c\u0631\u0627\u0621 \u0648\u0625\u062f\u0627\u0631\u0629 \u0627\u0644\u0645\u0643\u0627\u0644\u0645\u0627\u062a \u0627\u0644\u0647\u0627\u062a\u0641\u064a\u0629"
            },

            {                   "access photos, media, and files",
                "\uae30\uae30 \uc0ac\uc9c4, \ubbf8\ub514\uc5b4, \ud30c\uc77c \uc5d1\uc138\uc2a4",
                "Acc\u00e8s aux photos, m\u00e9dia et fichiers",
                "Zugriff auf Fotos, Medien und Dateien",
                "\u7aef\u672b\u4e0a\u306e\u5199\u771f\u3001\u30e1\u30c7\u30a3\u30a2\u3001\u30d5\u30a1\u30a4\u30eb\u3078\u306e\u30a2\u30af\u30bb\u30b9",
                "\u8bbe\u5907\u7167\u7247\u3001\u5a92\u4f53\u3001\u6587\u4ef6\u8bbf\u95ee",
                "\u8b80\u53d6\u7167\u7247\u3001\u5a92\u9ad4\u3001\u6a94\u6848",
                "\u0434\u043e\u0441\u0442\u0443\u043f \u043a \u0444\u043e\u0442\u043e, \u043c\u0443\u043b\u044c\u0442\u0438\u043c\u0435\u0434\u0438\u0430, \u0438 \u0444\u0430\u0439\u043b\u0430\u043c",
                "acceso a fotos, media y archivos",
                "acessar fotos, m\u00eddia, e arquivos",
                "mengakses foto, media, dan file",
                "mengakses foto, media, dan fail",
                "truy c\u1eadp h\u00ecnh \u1ea3nh, media v\u00e0 c\u00e1c t\u1eadp tin",
                "\u0e40\u0e02\u0e49\u0e32\u0e16\u0e36\u0e07 \u0e23\u0e39\u0e1b \u0e2a\u0e37\u0e48\u0e2d \u0e41\u0e25\u0e30\u0e44\u0e1f\u0e25\u0e4c\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                "Accesso a foto, contenuti multimediali e file",
                "Foto\u011fraflar, Medya ve Dosya Eri\u015fimi",
                "\u0627\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0627\u0644\u0635\u0648\u0631\u060c \u0648\u0633\u0627\u0626\u0644 \u0627\u0644\u0625\u0639\u0644\u0627\u0645\u060c \u0648\u0627\u0644\u0645\u0644\u0641\u0627\u062a"
            }
        };


    // messages, one column per language (see selectLanguageIndex)
    private static final String[][]  MESSAGES =
        {
            {                   "Request permission to access storage space and for device identification to play the game and save game data.",
                "\uac8c\uc784 \uc2e4\ud589\uacfc \uac8c\uc784 \uc815\ubcf4 \uc800\uc7a5\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc \ubc0f \uae30\uae30 \uc2dd\ubcc4\uc744 \uc704\ud55c \uad8c\ud55c\uc744 \uc694\uccad\ud569\ub2c8\ub2e4.",
                "Demande de permission d'acc\u00e9der \u00e0 l'espace de stockage et \u00e0 l'identification de l'appareil pour jouer et sauvegarder les donn\u00e9es de jeu.",
                "Erbitte Erlaubnis f\u00fcr Zugriff auf Ger\u00e4tespeicher und Ger\u00e4teidentifikation, um das Spiel ausf\u00fchren und speichern zu k\u00f6nnen.",
                "\u30b2\u30fc\u30e0\u5b9f\u884c\u3068\u30b2\u30fc\u30e0\u60c5\u5831\u3092\u4fdd\u5b58\u3059\u308b\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u304a\u3088\u3073\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u3092\u8981\u8acb\u3057\u307e\u3059\u3002",
                "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u53ca\u6e38\u620f\u4fe1\u606f\u7684\u6b63\u5e38\u5b58\u50a8\uff0c\u5c06\u8fdb\u884c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u53ca\u8bc6\u522b\u8bbe\u5907\u7684\u6743\u9650\u7533\u8bf7\u3002",
                "\u70ba\u4e86\u904a\u6232\u9806\u5229\u904b\u884c\u548c\u6b63\u5e38\u5132\u5b58, \u5c07\u8981\u6c42\u53ef\u4f7f\u7528\u624b\u6a5f\u5132\u5b58\u7a7a\u9593\u548c\u8a2d\u5099\u8b58\u5225\u6b0a\u9650",
                "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0438 \u0438\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0438 \u0432\u0438\u0434\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0441 \u0446\u0435\u043b\u044c\u044e \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b \u0438 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445 \u0438\u0433\u0440\u044b.",
                "Solicitar permiso para accesar el espacio de almacenamiento y para la identificaci\u00f3n de aparato para jugar el juego y guardar los datos de juego.",
                "Solicite permiss\u00e3o para acessar o espa\u00e7o de armazenamento e para a identifica\u00e7\u00e3o do aparelho para jogar o jogo e salvar os dados de jogo.",
                "Meminta izin untuk mengakses ruang penyimpanan dan identifikasi perangkat untuk menjalankan game dan untuk menyimpan data game.",
                "Meminta kebenaran untuk mengakses ruang penyimpanan dan juga pengenalan peranti untuk memainkan permainan dan untuk menyimpan data permainan.",
                "Y\u00eau c\u1ea7u quy\u1ec1n truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u v\u00e0 x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb \u0111\u1ec3 ch\u1ea1y game v\u00e0 l\u01b0u tr\u1eef d\u1eef li\u1ec7u game.",
                "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e23\u0e31\u0e1a\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25 \u0e41\u0e25\u0e30\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e17\u0e35\u0e48\u0e43\u0e0a\u0e49\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e4c",
                "Richiesta per il permesso di accedere allo spazio di archiviazione e identificazione del dispositivo, per l'esecuzione del gioco e salvataggio dei dati.",
                "Oyun i\u015flemleri ve cihaz tan\u0131mlamas\u0131 i\u00e7in oyun deposuna eri\u015fim iznine ihtiya\u00e7 duymaktay\u0131z.",
                "\u0637\u0644\u0628 \u0625\u0630\u0646 \u0644\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0645\u0633\u0627\u062d\u0629 \u0627\u0644\u062a\u062e\u0632\u064a\u0646 \u0648\u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0647\u0627\u0632 \u0644\u0644\u0639\u0628 \u0627\u0644\u0644\u0639\u0628\u0629 \u0648\u062d\u0641\u0638 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0644\u0639\u0628\u0629."
            },

            {                   "Please select \"Allow\" as it's required to access the storage space and for device identification to play the game.",
                "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc\uacfc \uae30\uae30 \uc2dd\ubcc4 \uad8c\ud55c\uc740 \ud544\uc218\uc0ac\ud56d\uc774\ubbc0\ub85c \ud5c8\uc6a9\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.",
                "S\u00e9lectionne \"autoriser\" car il est n\u00e9cessaire d'acc\u00e9der \u00e0 l'espace de stockage et \u00e0 l'identification de l'appareil pour jouer.",
                "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf den Ger\u00e4tespeicher und die Ger\u00e4teidentifikation ben\u00f6tigt wird.",
                "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u3068\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u306f\u5fc5\u9808\u3068\u306a\u308a\u307e\u3059\u306e\u3067\"\u8a31\u53ef\"\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u548c\u8bc6\u522b\u8bbe\u5907\u6743\u9650\u4e3a\u5fc5\u9009\u9009\u9879\uff0c\u8bf7\u9009\u62e9\u5141\u8bb8\u3002",
                "\u70ba\u4e86\u904a\u6232\u9806\u5229\u7684\u904b\u884c, \u8acb\u52d9\u5fc5\u52fe\u9078\"\u540c\u610f\"\u4ee5\u63a5\u53d7\u8a2d\u5099\u8b58\u5225\u53ca\u5132\u5b58\u65bc\u624b\u6a5f\u7a7a\u9593.",
                "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \"\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c\" \u0434\u043b\u044f \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0438 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b.",
                "Favor de seleccionar \"Permitir\" ya que es necesario para accesar el espacio de almacenamiento y para identificaci\u00f3n del aparato para jugar el juego.",
                "Por favor, selecione \"Permitir\" pois \u00e9 necess\u00e1rio o acesso ao espa\u00e7o de armazenamento para jogar o jogo.",
                "Harap pilih \"Izinkan\", karena diperlukan akses ke ruang penyimpanan dan identifikasi perangkat untuk menjalankan game.",
                "Sila pilih \"Benarkan\" memandangkan ia diperlukan bagi mengakses ruang penyimpanan dan juga untuk pengenalan peranti untuk memainkan permainan.",
                "Vui l\u00f2ng ch\u1ecdn \"Cho ph\u00e9p\" \u0111\u1ec3 truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u v\u00e0 x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb \u0111\u1ec3 ti\u1ebfn h\u00e0nh ch\u1ea1y game.",
                "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01 \"\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\" \u0e0b\u0e36\u0e48\u0e07\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e15\u0e48\u0e2d\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21",
                "L'accesso allo spazio di archiviazione di gioco e identificazione del dispositivo \u00e8 necessario per poter giocare. Tocca \"Consenti\".",
                "Oyun deposuna eri\u015fim, oyun i\u015flemleri i\u00e7in gerekli oldu\u011fundan dolay\u0131 l\u00fctfen '\u0130zin ver' butonunu t\u0131kla.",
                "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \"\u0642\u0628\u0648\u0644\" \u0643\u0645\u0627 \u0647\u0648 \u0645\u0637\u0644\u0648\u0628 \u0644\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0645\u0633\u0627\u062d\u0629 \u0627\u0644\u062a\u062e\u0632\u064a\u0646 \u0648\u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0647\u0627\u0632 \u0644\u0644\u0639\u0628 \u0627\u0644\u0644\u0639\u0628\u0629."
            },

            {                   "Please give permission in the settings to run the game and try again.",
                "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uc124\uc815\uc5d0\uc11c \uad8c\ud55c \uc2b9\uc778\uc744 \ud558\uace0 \ub2e4\uc2dc \uc774\uc6a9\ud574\uc8fc\uc138\uc694.",
                "Donne la permission dans les param\u00e8tres pour lancer le jeu et recommence.",
                "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf den Ger\u00e4tespeicher ben\u00f6tigt wird.",
                "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u3001\u8a2d\u5b9a\u3067\u627f\u8a8d\u3092\u884c\u3063\u3066\u304b\u3089\u518d\u5ea6\u3054\u5229\u7528\u304f\u3060\u3055\u3044\u3002",
                "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u6743\u9650\u8bbe\u7f6e\u540e\u518d\u4f7f\u7528\u3002",
                "\u8acb\u5728\"\u8a2d\u5b9a\"\u958b\u555f\u6b0a\u9650\u4ee5\u4fbf\u904a\u6232\u9806\u5229\u9032\u884c.",
                "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0434\u0430\u0439\u0442\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445, \u0447\u0442\u043e\u0431\u044b \u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u0438\u0433\u0440\u044b, \u0438 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443.",
                "Favor de dar permiso en las configuraciones para correr el juego y volver a intentar de nuevo.",
                "Por favor, d\u00ea permiss\u00e3o nas configura\u00e7\u00f5es para rodar o jogo e tente novamente.",
                "Harap beri izin di pengaturan untuk menjalankan game dan coba lagi.",
                "Sila berikan kebenaran dalam tetapan untuk menjalankan permainan dan cuba semula.",
                "Vui l\u00f2ng c\u1ea5p quy\u1ec1n truy c\u1eadp \u1edf m\u1ee5c c\u00e0i \u0111\u1eb7t \u0111\u1ec3 ch\u1ea1y game v\u00e0 th\u1eed l\u1ea1i.",
                "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32 \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e40\u0e02\u0e49\u0e32\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07",
                "Per poter giocare, preghiamo di impostare il permesso, e di riprovare.",
                "\u0130zin ayarlar\u0131n\u0131 tamamlad\u0131ktan sonra l\u00fctfen oyunu tekrar ba\u015flat.",
                "\u064a\u0631\u062c\u0649 \u0625\u0639\u0637\u0627\u0621 \u0627\u0644\u0625\u0630\u0646 \u0641\u064a \u0627\u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a \u0644\u062a\u0634\u063a\u064a\u0644 \u0627\u0644\u0644\u0639\u0628\u0629 \u0648\u062d\u0627\u0648\u0644 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649."
            },

            {                   "Request permission for device identification to play the game and save game data.",
                "\uac8c\uc784 \uc2e4\ud589\uacfc \uac8c\uc784 \uc815\ubcf4 \uc800\uc7a5\uc744 \uc704\ud574 \uae30\uae30 \uc2dd\ubcc4\uc744 \uc704\ud55c \uad8c\ud55c\uc744 \uc694\uccad\ud569\ub2c8\ub2e4.",
                "Demande de permission d'acc\u00e9der \u00e0 l'identification de l'appareil pour jouer et sauvegarder tes donn\u00e9es de jeu.",
                "Erbitte Erlaubnis zur Ger\u00e4teidentifikation, um das Spiel ausf\u00fchren und speichern zu k\u00f6nnen.",
                "\u30b2\u30fc\u30e0\u5b9f\u884c\u3068\u30b2\u30fc\u30e0\u60c5\u5831\u3092\u4fdd\u5b58\u3059\u308b\u305f\u3081\u306b\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u3092\u8981\u8acb\u3057\u307e\u3059\u3002",
                "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u53ca\u6e38\u620f\u4fe1\u606f\u7684\u6b63\u5e38\u5b58\u50a8\uff0c\u5c06\u8fdb\u884c\u8bc6\u522b\u8bbe\u5907\u7684\u6743\u9650\u7533\u8bf7\u3002",
                "\u5c07\u8981\u6c42\u53ef\u4f7f\u7528\u79fb\u52d5\u8a2d\u5099\u8b58\u5225\u7684\u6b0a\u9650",
                "\u0417\u0430\u043f\u0440\u043e\u0441 \u0434\u043b\u044f \u0438\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0438 \u0432\u0438\u0434\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0441 \u0446\u0435\u043b\u044c\u044e \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b \u0438 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445 \u0438\u0433\u0440\u044b.",
                "Solicitar permiso para la identificaci\u00f3n de aparato para jugar el juego y guardar el dato del juego.",
                "Solicite permiss\u00e3o para a identifica\u00e7\u00e3o do aparelho para jogar o jogo e salvar dados de jogo.",
                "Meminta izin identifikasi perangkat untuk menjalankan dan menyimpan data game.",
                "Meminta kebenaran untuk pengenalan peranti bagi memainkan permainan dan juga untuk menyimpan data permainan.",
                "Y\u00eau c\u1ea7u quy\u1ec1n x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb \u0111\u1ec3 ch\u1ea1y game v\u00e0 l\u01b0u tr\u1eef d\u1eef li\u1ec7u game.",
                "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c \u0e17\u0e35\u0e48\u0e43\u0e0a\u0e49\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e4c",
                "Richiesta per il permesso di accedere all'identificazione del dispositivo, per l'esecuzione del gioco e salvataggio dei dati.",
                "Oyun i\u015flemleri ve cihaz tan\u0131mlamas\u0131 i\u00e7in oyun deposuna eri\u015fim iznine ihtiya\u00e7 duymaktay\u0131z.",
                "\u0637\u0644\u0628 \u0625\u0630\u0646 \u0644\u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0647\u0627\u0632 \u0644\u0644\u0639\u0628 \u0627\u0644\u0644\u0639\u0628\u0629 \u0648\u062d\u0641\u0638 \u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0644\u0639\u0628\u0629."
            },

            {                   "Some services may be unavailable because device identification has been restricted.",
                "\uae30\uae30 \uc2dd\ubcc4\uc774 \ubd88\uac00\ub2a5\ud558\uc5ec \uc11c\ube44\uc2a4 \uc774\uc6a9\uc5d0 \uc81c\ud55c\uc774 \uc788\uc744 \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
                "Certains services peuvent \u00eatre indisponibles car l'identification de l'appareil n'est pas possible.",
                "Einige Funktionen sind m\u00f6glicherweise nicht verf\u00fcgbar, da keine Erlaubnis zur Ger\u00e4teidentifikation erteilt wurde.",
                "\u6a5f\u5668\u8b58\u5225\u304c\u4e0d\u53ef\u80fd\u306a\u305f\u3081\u30b5\u30fc\u30d3\u30b9\u5229\u7528\u306b\u5236\u9650\u304c\u751f\u3058\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002",
                "\u56e0\u65e0\u6cd5\u8bc6\u522b\u8bbe\u5907\uff0c\u53ef\u80fd\u4f1a\u88ab\u9650\u5236\u4f7f\u7528\u670d\u52a1\u3002",
                "\u82e5\u7121\u958b\u653e\u8a2d\u5099\u8b58\u5225\u6b0a\u9650, \u5c07\u5f71\u97ff\u90e8\u4efd\u670d\u52d9",
                "\u041d\u0435\u043a\u043e\u0442\u043e\u0440\u044b\u0435 \u0443\u0441\u043b\u0443\u0433\u0438 \u043c\u043e\u0433\u0443\u0442 \u0431\u044b\u0442\u044c \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u044b \u0432 \u0432\u0438\u0434\u0443 \u043e\u0441\u043e\u0431\u0435\u043d\u043d\u043e\u0441\u0442\u0435\u0439 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430.",
                "Algunos de los servicios no pueden estar disponibles porque la identificaci\u00f3n del aparato no est\u00e1 permitido.",
                "Alguns servi\u00e7os podem estar indispon\u00edveis porque a identifica\u00e7\u00e3o do jogo n\u00e3o foi permitido.",
                "Beberapa layanan mungkin tidak tersedia karena identifikasi perangkat tidak diizinkan.",
                "Sesetengah servis mungkin tidak tersedia kerana pengenalan peranti belum dibenarkan.",
                "M\u1ed9t s\u1ed1 d\u1ecbch v\u1ee5 s\u1ebd kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng do ch\u01b0a \u0111\u01b0\u1ee3c ph\u00e9p x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb.",
                "\u0e01\u0e32\u0e23\u0e43\u0e2b\u0e49\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e1a\u0e32\u0e07\u0e2a\u0e48\u0e27\u0e19\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e43\u0e0a\u0e49\u0e44\u0e14\u0e49 \u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e22\u0e31\u0e07\u0e21\u0e34\u0e44\u0e14\u0e49\u0e21\u0e35\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c",
                "Alcuni servizi potrebbero non essere disponibili a causa dell'impossibilit\u00e0 di identificare il dispositivo.",
                "Cihaz tan\u0131mlamas\u0131 yetersizli\u011finden dolay\u0131 baz\u0131 hizmetler mevcut olmayabilir.",
                "\u0642\u062f \u062a\u0643\u0648\u0646 \u0628\u0639\u0636 \u0627\u0644\u062e\u062f\u0645\u0627\u062a \u063a\u064a\u0631 \u0645\u062a\u0648\u0641\u0631\u0629 \u0628\u0633\u0628\u0628 \u062a\u062d\u062f\u064a\u062f \u0647\u0648\u064a\u0629 \u0627\u0644\u062c\u0647\u0627\u0632."
            },

            {                   "Please give permission in the settings.",
                "\uc124\uc815\uc5d0\uc11c \uad8c\ud55c \uc2b9\uc778\uc744 \ud574\uc8fc\uc138\uc694.",
                "Donne la permission dans les param\u00e8tres.",
                "Bitte erteile die Erlaubnis in den Einstellungen.",
                "\u8a2d\u5b9a\u3067\u6a29\u9650\u627f\u8a8d\u3092\u884c\u3063\u3066\u304f\u3060\u3055\u3044\u3002",
                "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u8fdb\u884c\u6743\u9650\u5141\u8bb8\u3002",
                "\u8acb\u5728\"\u8a2d\u5b9a\"\u958b\u555f\u6b0a\u9650",
                "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0434\u0430\u0439\u0442\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445.",
                "Favor de dar permiso en las configuraciones.",
                "Por favor, d\u00ea permiss\u00e3o nas configura\u00e7\u00f5es.",
                "Harap beri izin di pengaturan.",
                "Sila berikan kebenaran dalam tetapan.",
                "Vui l\u00f2ng c\u1ea5p quy\u1ec1n \u1edf m\u1ee5c c\u00e0i \u0111\u1eb7t.",
                "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e43\u0e19 \u0e01\u0e32\u0e23\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32",
                "Preghiamo di dare il permesso nelle impostazioni.",
                "L\u00fctfen onay ayarlar\u0131n\u0131 tamamla.",
                "\u064a\u0631\u062c\u0649 \u0625\u0639\u0637\u0627\u0621 \u0627\u0644\u0625\u0630\u0646 \u0641\u064a \u0627\u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a."
            },

            {                   "Request permission to access storage space to play the game and to save game data.",
                "\uac8c\uc784 \uc2e4\ud589\uacfc \uac8c\uc784 \uc815\ubcf4 \uc800\uc7a5\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc\uc744 \uc704\ud55c \uad8c\ud55c\uc744 \uc694\uccad\ud569\ub2c8\ub2e4.",
                "Demande de permission d'acc\u00e9der \u00e0 l'espace de stockage pour jouer au jeu et sauvegarder les donn\u00e9es de jeu.",
                "Erbitte Erlaubnis f\u00fcr Zugriff auf den Ger\u00e4tespeicher, um das Spiel ausf\u00fchren und speichern zu k\u00f6nnen.",
                "\u30b2\u30fc\u30e0\u5b9f\u884c\u3068\u30b2\u30fc\u30e0\u60c5\u5831\u3092\u4fdd\u5b58\u3059\u308b\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u3092\u8a31\u53ef\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u7684\u6b63\u5e38\u8fd0\u884c\u53ca\u6e38\u620f\u4fe1\u606f\u7684\u6b63\u5e38\u5b58\u50a8\uff0c\u5c06\u8fdb\u884c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u7684\u6743\u9650\u7533\u8bf7\u3002",
                "\u5c07\u8981\u6c42\u53ef\u4f7f\u7528\u5132\u5b58\u7a7a\u9593\u7684\u6b0a\u9650",
                "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0441 \u0446\u0435\u043b\u044c\u044e \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b \u0438 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445 \u0438\u0433\u0440\u044b.",
                "Solicitar permiso para accesar el espacio de almacenamiento para jugar el juego y guardar el dato del juego.",
                "Solicite permiss\u00e3o para acessar o espa\u00e7o de armazenamento para jogar o jogo e salvar os dados de jogo.",
                "Meminta izin untuk mengakses ruang penyimpanan untuk menjalankan dan menyimpan data game.",
                "Meminta kebenaran untuk mengakses ruang penyimpanan untuk memainkan permainan dan juga untuk menyimpan data permainan.",
                "Y\u00eau c\u1ea7u quy\u1ec1n truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u \u0111\u1ec3 ch\u1ea1y game v\u00e0 l\u01b0u tr\u1eef d\u1eef li\u1ec7u game.",
                "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25 \u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e41\u0e25\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e4c",
                "Richiesta per il permesso di accedere allo spazio di archiviazione, per l'esecuzione del gioco e salvataggio dei dati.",
                "Oyun i\u015flemleri ve cihaz tan\u0131mlamas\u0131 i\u00e7in oyun deposuna eri\u015fim iznine ihtiya\u00e7 duymaktay\u0131z.",
                "\u0637\u0644\u0628 \u0625\u0630\u0646 \u0644\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0645\u0633\u0627\u062d\u0629 \u0627\u0644\u062a\u062e\u0632\u064a\u0646 \u0644\u0644\u0639\u0628 \u0627\u0644\u0644\u0639\u0628\u0629 \u0648\u062d\u0641\u0638 \u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0644\u0639\u0628\u0629."
            },

            {                   "Settings",
                "\uc124\uc815",
                "Param\u00e8tres",
                "Einstellungen",
                "\u8a2d\u5b9a",
                "\u8bbe\u7f6e",
                "\u8a2d\u7f6e",
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
                "Configuraciones",
                "Configura\u00e7\u00e3o",
                "Pengaturan",
                "Tetapan",
                "C\u00e0i \u0110\u1eb7t",
                "\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32",
                "Impostazioni",
                "Ayarlar",
                "\u0625\u0639\u062f\u0627\u062f\u0627\u062a"
            },

            {                   "OK",
                "\ud655\uc778",
                "OK",
                "OK",
                "OK",
                "\u786e\u8ba4",
                "\u78ba\u8a8d",
                "OK",
                "OK",
                "OK",
                "OK",
                "OK",
                "OK",
                "OK",
                "Consenti",
                "\u0130zin ver",
                "\u0645\u0648\u0627\u0641\u0642"
            },

            {                   "Request Permission",
                "\uad8c\ud55c \uc694\uccad",
                "Demande de permission",
                "Erlaubnis anfragen",
                "\u8981\u8acb\u8a31\u53ef",
                "\u6743\u9650\u7533\u8bf7",
                "\u6b0a\u9650\u7533\u8acb",
                "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435",
                "Solicitar Permiso",
                "Solicitar Permiss\u00e3o",
                "Meminta Izin",
                "Meminta Kebenaran",
                "Y\u00eau C\u1ea7u C\u1ea5p Quy\u1ec1n",
                "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e2d\u0e19\u0e38\u0e38\u0e0d\u0e32\u0e15",
                "Richiesta di permesso",
                "\u0130zin talebi",
                "\u0637\u0644\u0628 \u0625\u0630\u0646"
            },

            {                   "Please select \"Allow\" as it is required for device identification to play the game.",
                "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uae30\uae30 \uc2dd\ubcc4 \uad8c\ud55c\uc740 \ud544\uc218\uc0ac\ud56d\uc774\ubbc0\ub85c \ud5c8\uc6a9\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.",
                "S\u00e9lectionne \"autoriser\" car il est n\u00e9cessaire d'acc\u00e9der \u00e0 l'identification de l'appareil pour jouer.",
                "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf die Ger\u00e4teidentifikation ben\u00f6tigt wird.",
                "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u306b\u6a5f\u5668\u8b58\u5225\u306e\u6a29\u9650\u306f\u5fc5\u9808\u3068\u306a\u308a\u307e\u3059\u306e\u3067\"\u8a31\u53ef\"\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bc6\u522b\u8bbe\u5907\u6743\u9650\u4e3a\u5fc5\u9009\u9009\u9879\uff0c\u8bf7\u9009\u62e9\u5141\u8bb8\u3002",
                "\u70ba\u6b63\u5e38\u904b\u884c\u904a\u6232\uff0c\u8a2d\u5099\u8b58\u5225\u6b0a\u9650\u70ba\u5fc5\u9078\u9078\u9805\uff0c\u8acb\u9078\u64c7\u540c\u610f\u3002",
                "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \"\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c\" \u0441 \u0446\u0435\u043b\u044c\u044e \u0438\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0434\u043b\u044f \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b. ",
                "Favor de seleccionar \"Permitir\" ya que es necesario para la identificaci\u00f3n del aparato para jugar el juego.",
                "Por favor, selecione \"Permitir\" pois \u00e9 necess\u00e1ria a identifica\u00e7\u00e3o do aparelho para jogar o jogo.",
                "Harap pilih \"Izinkan\", karena diperlukan identifikasi perangkat untuk menjalankan game.",
                "Sila pilih \"Benarkan\" memandangkan ia diperlukan bagi pengenalan peranti untuk memainkan permainan.",
                "Vui l\u00f2ng ch\u1ecdn \"Cho ph\u00e9p\" \u0111\u1ec3 x\u00e1c nh\u1eadn th\u00f4ng tin thi\u1ebft b\u1ecb tr\u01b0\u1edbc khi ch\u1ea1y game.",
                "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\"\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\" \u0e0b\u0e36\u0e48\u0e07\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e15\u0e48\u0e2d\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19 \u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c",
                "L'identificazione del dispositivo \u00e8 necessaria per poter giocare. Tocca \"Consenti\".",
                "Oyun deposuna eri\u015fim, oyun i\u015flemleri i\u00e7in gereklidir. L\u00fctfen '\u0130zin ver' butonunu t\u0131kla.",
                "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \"\u0642\u0628\u0648\u0644\" \u0643\u0645\u0627 \u0647\u0648 \u0645\u0637\u0644\u0648\u0628 \u0644\u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0647\u0627\u0632 \u0644\u0644\u0639\u0628 \u0627\u0644\u0644\u0639\u0628\u0629."
            },

            {                   "Please select \"Allow\" as it's required to access the storage space to play the game.",
                "\uac8c\uc784 \uc2e4\ud589\uc744 \uc704\ud574 \uc800\uc7a5\uacf5\uac04 \uc811\uadfc \uad8c\ud55c\uc740 \ud544\uc218\uc0ac\ud56d\uc774\ubbc0\ub85c \ud5c8\uc6a9\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.",
                "S\u00e9lectionne \"autoriser\" car il est n\u00e9cessaire d'acc\u00e9der \u00e0 l'espace de stockage pour jouer.",
                "Bitte w\u00e4hle \u201eZulassen\", da zum Ausf\u00fchren des Spiels der Zugriff auf den Ger\u00e4tespeicher ben\u00f6tigt wird.",
                "\u30b2\u30fc\u30e0\u5b9f\u884c\u306e\u305f\u3081\u306b\u30b9\u30c8\u30ec\u30fc\u30b8\u3078\u306e\u30a2\u30af\u30bb\u30b9\u6a29\u9650\u306f\u5fc5\u9808\u3068\u306a\u308a\u307e\u3059\u306e\u3067\"\u8a31\u53ef\"\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                "\u4e3a\u6b63\u5e38\u8fd0\u884c\u6e38\u620f\uff0c\u8bbf\u95ee\u4fdd\u5b58\u7a7a\u95f4\u4e3a\u5fc5\u9009\u9009\u9879\uff0c\u8bf7\u9009\u62e9\u5141\u8bb8\u3002",
                "\u70ba\u4e86\u904a\u6232\u9806\u5229\u7684\u904b\u884c, \u8acb\u9078\u64c7\"\u540c\u610f\"\u4ee5\u63a5\u53d7\u904a\u6232\u5132\u5b58\u65bc\u624b\u6a5f\u7a7a\u9593.",
                "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \"\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c\", \u0442\u0430\u043a \u043a\u0430\u043a \u044d\u0442\u043e \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0434\u043b\u044f \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u043f\u0430\u043c\u044f\u0442\u0438 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0438 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0438\u0433\u0440\u044b.",
                "Por favor, selecione \"Permitir\" j\u00e1 que \u00e9 requerido o acesso ao espa\u00e7o de armazenamento para jogar o jogo.",
                "Por favor, selecione \"Permitir\" pois \u00e9 necess\u00e1rio o acesso ao espa\u00e7o de armazenamento para jogar o jogo.",
                "Harap pilih \"Izinkan\", karena diperlukan akses ke ruang penyimpanan untuk menjalankan game.",
                "Sila pilih \"Benarkan\" memandangkan ia diperlukan untuk mengakses ruang penyimpanan untuk memainkan permainan.",
                "Vui l\u00f2ng ch\u1ecdn \"Cho ph\u00e9p\" \u0111\u1ec3 truy c\u1eadp v\u00e0o \u1ed5 ch\u1ee9a d\u1eef li\u1ec7u \u0111\u1ec3 ti\u1ebfn h\u00e0nh ch\u1ea1y game.",
                "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01 \"\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\" \u0e0b\u0e36\u0e48\u0e07\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c",
                "L'accesso allo spazio di archiviazione di gioco \u00e8 necessario per poter giocare. Tocca \"Consenti\".",
                "Oyun deposuna eri\u015fim, oyun i\u015flemleri i\u00e7in gerekli oldu\u011fundan dolay\u0131 l\u00fctfen '\u0130zin ver' butonunu t\u0131kla.",
                "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \"\u0642\u0628\u0648\u0644\" \u0643\u0645\u0627 \u0647\u0648 \u0645\u0637\u0644\u0648\u0628 \u0644\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0645\u0633\u0627\u062d\u0629 \u0627\u0644\u062a\u062e\u0632\u064a\u0646 \u0644\u0644\u0639\u0628 \u0627\u0644\u0644\u0639\u0628\u0629."
            },

            {                   "Device identification is required to participate in events and collect rewards.",
                "\uac8c\uc784 \ub0b4 \uc774\ubca4\ud2b8 \uc9c4\ud589 \ubc0f \ubcf4\uc0c1\uc744 \uc704\ud574 \ub2e8\ub9d0\uae30\ub97c \uc2dd\ubcc4\ud560 \uc218 \uc788\ub294 \uad8c\ud55c\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.",
                "L'identification de l'appareil est n\u00e9cessaire pour participer aux \u00e9v\u00e8nements et r\u00e9cup\u00e9rer les r\u00e9compenses.",
                "Die Ger\u00e4teidentifikation wird ben\u00f6tigt, um an Events teilnehmen und Belohnungen erhalten zu k\u00f6nnen.",
                "\u30b2\u30fc\u30e0\u5185\u306e\u30a4\u30d9\u30f3\u30c8\u304a\u3088\u3073\u5831\u916c\u652f\u7d66\u306e\u305f\u3081\u306b\u7aef\u672b\u3092\u8b58\u5225\u3059\u308b\u6a29\u9650\u304c\u5fc5\u8981\u3067\u3059\u3002",
                "\u4e3a\u8fdb\u4e00\u6b65\u786e\u4fdd\u6e38\u620f\u5185\u6d3b\u52a8\u7684\u6b63\u5e38\u8fdb\u884c\u53ca\u5956\u52b1\u53d1\u653e\uff0c\u9700\u8981\u6709\u53ef\u8bc6\u522b\u8bbe\u5907\u7684\u8bbf\u95ee\u6743\u9650\u3002",
                "\u70ba\u9032\u4e00\u6b65\u78ba\u4fdd\u904a\u6232\u5167\u6d3b\u52d5\u7684\u6b63\u5e38\u9032\u884c\u53ca\u734e\u52f5\u767c\u653e\uff0c\u9700\u8981\u6709\u53ef\u8b58\u5225\u8a2d\u5099\u7684\u8b80\u53d6\u6b0a\u9650\u3002",
                "\u0414\u043b\u044f \u0430\u043a\u0446\u0438\u0439 \u0438 \u043d\u0430\u0433\u0440\u0430\u0434 \u0432 \u0438\u0433\u0440\u0435 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u043d\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0443 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430.",
                "La identificaci\u00f3n de aparato es necesario para participar en los eventos y colectar las recompensas.",
                "Identifica\u00e7\u00e3o do aparelho \u00e9 requerido para participar nos eventos e coletar recompensas.",
                "Identifikasi perangkat diperlukan untuk partisipasi event dan penerimaan hadiah.",
                "Pengenalan peranti diperlukan untuk menyertai acara dan menuntut ganjaran.",
                "C\u00e2\u0300n xa\u0301c nh\u00e2\u0323n th\u00f4ng tin thi\u00ea\u0301t bi\u0323 \u0111\u00ea\u0309 co\u0301 th\u00ea\u0309 tham gia s\u01b0\u0323 ki\u00ea\u0323n va\u0300 nh\u00e2\u0323n th\u01b0\u01a1\u0309ng.",
                "\u0e1c\u0e39\u0e49\u0e40\u0e25\u0e48\u0e19\u0e08\u0e30\u0e15\u0e49\u0e2d\u0e07\u0e17\u0e33\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c \u0e43\u0e19\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e08\u0e30\u0e40\u0e02\u0e49\u0e32\u0e23\u0e48\u0e27\u0e21\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e41\u0e25\u0e30\u0e23\u0e31\u0e1a\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25",
                "L'identificazione del dispositivo \u00e8 necessaria per partecipare agli eventi e raccogliere i premi.",
                "Oyun i\u00e7i etkinlik ve \u00f6d\u00fcller i\u00e7in cihaz tan\u0131m\u0131na eri\u015fim izni vermelisin.",
                "\u0645\u0637\u0644\u0648\u0628 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0647\u0627\u0632 \u0644\u0644\u0645\u0634\u0627\u0631\u0643\u0629 \u0641\u064a \u0627\u0644\u0623\u062d\u062f\u0627\u062b \u0648\u062c\u0645\u0639 \u0627\u0644\u0645\u0643\u0627\u0641\u0622\u062a."
            },

            {                   "You can still play the game without device identification.",
                "\uc774 \uad8c\ud55c\uc774 \uc5c6\ub354\ub77c\ub3c4 \uac8c\uc784\uc758 \uc815\uc0c1\uc801\uc778 \uc774\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.",
                "Tu peux quand m\u00eame jouer sans identifier l'appareil.",
                "Das Spiel ist auch ohne Ger\u00e4teidentifikation spielbar.",
                "\u3053\u306e\u6a29\u9650\u304c\u306a\u304f\u3066\u3082\u30b2\u30fc\u30e0\u306f\u3054\u5229\u7528\u3067\u304d\u307e\u3059\u3002",
                "\u5373\u4f7f\u6ca1\u6709\u8be5\u6743\u9650\uff0c\u4e5f\u53ef\u6b63\u5e38\u8fdb\u884c\u6e38\u620f\u3002",
                "\u5373\u4f7f\u6c92\u6709\u8a72\u6b0a\u9650\uff0c\u4e5f\u53ef\u6b63\u5e38\u9032\u884c\u904a\u6232\u3002",
                "\u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u0438\u0433\u0440\u0430\u0442\u044c \u0431\u0435\u0437 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f \u043d\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0443 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430.",
                "Todav\u00eda puedes jugar el juego sin hacer una identificaci\u00f3n de aparato.",
                "Voc\u00ea ainda pode jogar o jogo sem a identifica\u00e7\u00e3o do aparelho.",
                "Kamu tetap dapat bermain walaupun tanpa identifikasi perangkat.",
                "Anda masih boleh memainkan permainan ini tanpa pengenalan peranti.",
                "Ba\u0323n v\u00e2\u0303n co\u0301 th\u00ea\u0309 ti\u00ea\u0301p tu\u0323c ch\u01a1i du\u0300 kh\u00f4ng xa\u0301c nh\u00e2\u0323n th\u00f4ng tin thi\u00ea\u0301t bi\u0323.",
                "\u0e1c\u0e39\u0e49\u0e40\u0e25\u0e48\u0e19\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e02\u0e49\u0e32\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e44\u0e14\u0e49 \u0e41\u0e21\u0e49\u0e21\u0e34\u0e44\u0e14\u0e49\u0e17\u0e33\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e40\u0e25\u0e48\u0e19\u0e40\u0e01\u0e21\u0e2a\u0e4c",
                "Puoi giocare anche senza aver selezionato questo permesso.",
                "Oyunu oynamak i\u00e7in izin verme ko\u015fulu yoktur.",
                "\u0644\u0627 \u064a\u0632\u0627\u0644 \u0628\u0625\u0645\u0643\u0627\u0646\u0643 \u0644\u0639\u0628 \u0627\u0644\u0644\u0639\u0628\u0629 \u062f\u0648\u0646 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0647\u0627\u0632."
            },

            {                   "The game data can be saved on the SD memory card. External storage access required.",
                "\uac8c\uc784 \ub370\uc774\ud130\ub97c SD \uba54\ubaa8\ub9ac \uce74\ub4dc\uc5d0 \uc800\uc7a5\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4. \uc774\ub97c \uc704\ud574\uc11c\ub294 \uc678\ubd80 \uc800\uc7a5\uc18c \uad8c\ud55c\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.",
                "Les donn\u00e9es de jeu peuvent \u00eatre sauvegard\u00e9es sur une carte m\u00e9moire SD. L'acc\u00e8s au stockage externe est requis.",
                "Die Spieldaten k\u00f6nnen auf der SD-Speicherkarte gespeichert werden. Zugriff auf externen Speicher ben\u00f6tigt.",
                "\u30b2\u30fc\u30e0\u30c7\u30fc\u30bf\u3092SD\u30e1\u30e2\u30ea\u30fc\u30ab\u30fc\u30c9\u306b\u4fdd\u5b58\u3067\u304d\u307e\u3059\u3002\u3053\u306e\u305f\u3081\u306b\u306f\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u306e\u6a29\u9650\u304c\u5fc5\u8981\u3067\u3059\u3002",
                "\u53ef\u5c06\u6e38\u620f\u6570\u636e\u4fdd\u5b58\u81f3SD\u5b58\u50a8\u5361\u3002\u4e3a\u6b64\uff0c\u9700\u8981\u6709\u8bbf\u95ee\u5916\u90e8\u5b58\u50a8\u7a7a\u95f4\u7684\u6743\u9650\u3002",
                "\u53ef\u5c07\u904a\u6232\u6578\u64da\u4fdd\u5b58\u81f3SD\u5b58\u5132\u5361\u3002\u70ba\u6b64\uff0c\u9700\u8981\u6709\u8b80\u53d6\u5916\u90e8\u5b58\u5132\u7a7a\u9593\u7684\u6b0a\u9650\u3002",
                "\u0414\u0430\u043d\u043d\u044b\u0435 \u0438\u0433\u0440\u044b \u043c\u043e\u0433\u0443\u0442 \u0431\u044b\u0442\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b \u043d\u0430 SD-\u043a\u0430\u0440\u0442\u0435 \u043f\u0430\u043c\u044f\u0442\u0438. \u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u0432\u043d\u0435\u0448\u043d\u0435\u043c\u0443 \u0434\u0438\u0441\u043a\u0443.",
                "El dato del juego ha sido guardado en la memoria SD. Se requiere acceso al almacenamiento externo.",
                "Os dados de jogo podem ser salvos em um cart\u00e3o de mem\u00f3ria SD. Acesso ao armazenamento externo requerido.",
                "Akses ruang penyimpanan eksternal diperlukan untuk penyimpanan data game di kartu memori SD.",
                "Data permainan boleh disimpan pada kad memori SD. Akses ruang penyimpanan luaran diperlukan.",
                "D\u01b0\u0303 li\u00ea\u0323u tro\u0300 ch\u01a1i co\u0301 th\u00ea\u0309 \u0111\u01b0\u01a1\u0323c l\u01b0u \u01a1\u0309 the\u0309 nh\u01a1\u0301 SD. Y\u00eau c\u00e2\u0300u truy c\u00e2\u0323p b\u00f4\u0323 nh\u01a1\u0301 ngoa\u0300i.",
                "\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e4c\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e17\u0e33\u0e01\u0e32\u0e23\u0e40\u0e01\u0e47\u0e1a\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e25\u0e07\u0e1a\u0e19 \u0e2b\u0e19\u0e48\u0e27\u0e22\u0e04\u0e27\u0e32\u0e21\u0e08\u0e33 SD \u0e01\u0e32\u0e23\u0e4c\u0e14\u0e44\u0e14\u0e49 \u0e42\u0e14\u0e22\u0e15\u0e49\u0e2d\u0e07\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15 \u0e43\u0e19\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e04\u0e27\u0e32\u0e21\u0e08\u0e33\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21\u0e02\u0e2d\u0e07\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c",
                "Puoi salvare i dati di gioco su una scheda SD. \u00c8 richiesto il tuo permesso di accesso alla memoria esterna.",
                "Oyun verilerini SD bellek kart\u0131na kaydedebilirsin. Harici depolama eri\u015fimi i\u00e7in izin vermelisin.",
                "\u064a\u0645\u0643\u0646 \u062d\u0641\u0638 \u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0644\u0639\u0628\u0629 \u0639\u0644\u0649 \u0628\u0637\u0627\u0642\u0629 \u0627\u0644\u0630\u0627\u0643\u0631\u0629 SD. \u064a\u062a\u0637\u0644\u0628 \u0627\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0627\u0644\u0633\u0639\u0629 \u0627\u0644\u062a\u062e\u0632\u064a\u0646\u064a\u0629 \u0627\u0644\u062e\u0627\u0631\u062c\u064a\u0629."
            },

            {                   "SKIP",
                "SKIP",
                "PASSER",
                "\u00dcberspringen",
                "SKIP",
                "\u8df3\u8fc7",
                "SKIP",
                "\u041f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c",
                "SALTAR ",
                "PULAR",
                "Lewati",
                "LANGKAU",
                "BO\u0309 QUA",
                "\u0e02\u0e49\u0e32\u0e21",
                "SALTA",
                "GE\u00c7",
                "\u062a\u062e\u0637\u0649"
            },

            {                   "Device identification is required to participate in events and collect rewards.",
                "\uac8c\uc784 \ub0b4 \uc774\ubca4\ud2b8 \uc9c4\ud589 \ubc0f \ubcf4\uc0c1\uc744 \uc704\ud574 \ub2e8\ub9d0\uae30\ub97c \uc2dd\ubcc4\ud560 \uc218 \uc788\uc5b4\uc57c \ud569\ub2c8\ub2e4.",
                "L'identification de l'appareil est n\u00e9cessaire pour participer aux \u00e9v\u00e8nements et r\u00e9cup\u00e9rer les r\u00e9compenses.",
                "Identifikation des Ger\u00e4tes ist notwendig, um bei Events teilnehmen und Belohnungen einsammeln zu k\u00f6nnen.",
                "\u7aef\u672b\u306e\u8b58\u5225\u306f\u30b2\u30fc\u30e0\u5185\u306e\u30a4\u30d9\u30f3\u30c8\u9032\u884c\u304a\u3088\u3073\u5831\u916c\u306e\u305f\u3081\u306b\u5fc5\u8981\u3067\u3059\u3002",
                "\u4e3a\u4fdd\u8bc1\u6e38\u620f\u5185\u6d3b\u52a8\u7684\u6b63\u5e38\u8fdb\u884c\u53ca\u5956\u52b1\u53d1\u653e\uff0c\u9700\u8981\u80fd\u591f\u8bc6\u522b\u7684\u8bbe\u5907\u3002",
                "\u70ba\u78ba\u4fdd\u904a\u6232\u5167\u6d3b\u52d5\u7684\u6b63\u5e38\u9032\u884c\u53ca\u734e\u52f5\u767c\u653e\uff0c\u9700\u8981\u80fd\u5920\u8fa8\u8b58\u7684\u8a2d\u5099\u3002",
                "\u0414\u043b\u044f \u0430\u043a\u0446\u0438\u0439 \u0438 \u043d\u0430\u0433\u0440\u0430\u0434 \u0432 \u0438\u0433\u0440\u0435 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430.",
                "Identificaci\u00f3n del aparato es requerido para participar en los eventos y colectar las recompensas.",
                "A identifica\u00e7\u00e3o do aparelho \u00e9 requerido para participar nos eventos e coletar recompensas.",
                "Identifikasi perangkat diperlukan untuk partisipasi event dan penerimaan hadiah.",
                "Pengenalan peranti diperlukan untuk menyertai dalam acara dan menuntut ganjaran.",
                "ID thi\u1ebft b\u1ecb c\u1ea7n \u0111\u01b0\u1ee3c x\u00e1c th\u1ef1c \u0111\u1ec3 c\u00f3 th\u1ec3 tham gia event v\u00e0 nh\u1eadn ph\u1ea7n th\u01b0\u1edfng.",
                "\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e40\u0e1b\u0e47\u0e19\u0e02\u0e31\u0e49\u0e19\u0e15\u0e2d\u0e19\u0e08\u0e33\u0e40\u0e1b\u0e47\u0e19 \u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e23\u0e48\u0e27\u0e21\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e41\u0e25\u0e30\u0e23\u0e31\u0e1a\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25",
                "L'identificazione del dispositivo \u00e8 necessaria per partecipare agli eventi e raccogliere i premi.",
                "Oyun i\u00e7i etkinlikler ve \u00f6d\u00fcller i\u00e7in cihaz tan\u0131mlamas\u0131na izin vermelisin.",
                "\u0645\u0637\u0644\u0648\u0628 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0647\u0627\u0632 \u0644\u0644\u0645\u0634\u0627\u0631\u0643\u0629 \u0641\u064a \u0627\u0644\u0623\u062d\u062f\u0627\u062b \u0648\u062c\u0645\u0639 \u0627\u0644\u0645\u0643\u0627\u0641\u0622\u062a."
            },

            {                   "The authority to identify devices is included in the authority to [" + GROUP_NAMES[0][0] + "]. (Game still available w/o authority)",
                "[" + GROUP_NAMES[0][1] + "] \uad8c\ud55c\uc5d0 \ub2e8\ub9d0\uae30\ub97c \uc2dd\ubcc4\ud560 \uc218 \uc788\ub294 \uad8c\ud55c\uc774 \ud3ec\ud568\ub418\uc5b4 \uc788\uc73c\uba70, \uc774 \uad8c\ud55c\uc774 \uc5c6\ub354\ub77c\ub3c4 \uac8c\uc784\uc758 \uc815\uc0c1\uc801\uc778 \uc774\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.",
                "L'autorisation pour l'identification des appareils est incluse dans l'autorisation de [" + GROUP_NAMES[0][2] + "]. (Jeu encore disponible sans autorisation)",
                "Die Befugnis, Ger\u00e4te zu identifizieren, ist in der Befugnis von [" + GROUP_NAMES[0][3] + "] miteinbezogen. (Spiel ist weiterhin verf\u00fcgbar m/o Befugnis)",
                "[" + GROUP_NAMES[0][4] + "] \u6a29\u9650\u306b\u306f\u7aef\u672b\u3092\u8b58\u5225\u3059\u308b\u6a29\u9650\u304c\u542b\u307e\u308c\u3066\u304a\u308a\u3001\u3053\u306e\u6a29\u9650\u304c\u306a\u304f\u3066\u3082\u30b2\u30fc\u30e0\u306f\u3054\u5229\u7528\u3067\u304d\u307e\u3059\u3002",
                "[" + GROUP_NAMES[0][5] + "] \u6743\u9650\u8bbe\u7f6e\u4e2d\uff0c\u5305\u542b\u65e0\u6cd5\u8bc6\u522b\u8bbe\u5907\u7684\u6743\u9650\u3002 \u5373\u4f7f\u6ca1\u6709\u8be5\u6743\u9650\uff0c\u4e5f\u53ef\u6b63\u5e38\u8fdb\u884c\u6e38\u620f\u3002",
                "[" + GROUP_NAMES[0][6] + "] \u6b0a\u9650\u8a2d\u7f6e\u4e2d\uff0c\u5305\u542b\u7121\u6cd5\u8b58\u5225\u8a2d\u5099\u7684\u6b0a\u9650\u3002 \u5373\u4f7f\u6c92\u6709\u8a72\u6b0a\u9650\uff0c\u4e5f\u53ef\u6b63\u5e38\u9032\u884c\u904a\u6232\u3002",
                "\u0412 [" + GROUP_NAMES[0][7] + "] \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u043e \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u043d\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0443 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430. \u0418\u0433\u0440\u043e\u043a \u043c\u043e\u0436\u0435\u0442 \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0430\u0442\u044c \u0438\u0433\u0440\u0430\u0442\u044c \u0434\u0430\u0436\u0435 \u0431\u0435\u0437 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f.",
                "La autoridad para identificar los aparatos est\u00e1 inclu\u00eddo en la autoridad para [" + GROUP_NAMES[0][8] + "]. (El juego todav\u00eda est\u00e1 disponible sin/con autoridad.)",
                "A autoridade para identificar aparelhos \u00e9 inclu\u00edda na autoridade para [" + GROUP_NAMES[0][9] + "]. (Jogo ainda dispon\u00edvel sem autoridade)",
                "Otoritas identifikasi perangkat telah termasuk dalam otoritas [" + GROUP_NAMES[0][10] + "]. Game tetap tersedia tanpa otoritas ini.",
                "Kebenaran untuk mengenalpasti peranti disertakan dalam kebenaran untuk [" + GROUP_NAMES[0][11] + "]. (Permainan masih tersedia tanpa kebanaran)",
                "Quy\u1ec1n x\u00e1c th\u1ef1c thi\u1ebft b\u1ecb \u0111\u01b0\u1ee3c bao g\u1ed3m trong quy\u1ec1n [" + GROUP_NAMES[0][12] + "], b\u1ea1n v\u1eabn c\u00f3 th\u1ec3 ti\u1ebfn h\u00e0nh ch\u01a1i game m\u00e0 kh\u00f4ng c\u00f3 quy\u1ec1n n\u00e0y.",
                "\u0e2d\u0e33\u0e19\u0e32\u0e08\u0e17\u0e35\u0e48\u0e08\u0e30\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e17\u0e33\u0e01\u0e32\u0e23\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e23\u0e27\u0e21\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e2d\u0e33\u0e19\u0e32\u0e08 \u0e43\u0e19\u0e01\u0e32\u0e23\u0e17\u0e35\u0e48\u0e08\u0e30 [" + GROUP_NAMES[0][13] + "]. (\u0e40\u0e01\u0e21\u0e08\u0e30\u0e22\u0e31\u0e07\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e02\u0e49\u0e32\u0e40\u0e25\u0e48\u0e19\u0e44\u0e14\u0e49\u0e41\u0e21\u0e49\u0e44\u0e21\u0e48\u0e21\u0e35\u0e2d\u0e33\u0e19\u0e32\u0e08\u0e43\u0e19\u0e01\u0e32\u0e23\u0e41\u0e01\u0e49\u0e44\u0e02\u0e43\u0e14\u0e46)",
                "[" + GROUP_NAMES[0][14] + "] include il permesso di accesso all'identficazione del dispositivo. Puoi giocare senza dare il permesso.",
                "[" + GROUP_NAMES[0][15] + "], cihaz tan\u0131mlamas\u0131na izin i\u00e7erir. Oyunu oynamak i\u00e7in izin verme \u015fart\u0131 yoktur.",
                "\u064a\u062a\u0645 \u062a\u0636\u0645\u064a\u0646 \u0633\u0644\u0637\u0629 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u0623\u062c\u0647\u0632\u0629 \u0641\u064a \u0627\u0644\u0633\u0644\u0637\u0629 \u0625\u0644\u0649 [" + GROUP_NAMES[0][16] + "]. (\u0627\u0644\u0644\u0639\u0628\u0629 \u0644\u0627 \u062a\u0632\u0627\u0644 \u0645\u062a\u0627\u062d\u0629  \u0628\u0644\u0627\u0633\u0644\u0637\u0629)"
            },

            {                   "The game data can be saved on external storages such as SD memory cards.",
                "\uac8c\uc784 \ub370\uc774\ud130\ub97c SD \uba54\ubaa8\ub9ac \uce74\ub4dc \ub4f1\uacfc \uac19\uc740 \uc678\ubd80 \uc800\uc7a5\uc18c\uc5d0 \uc800\uc7a5\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
                "Les donn\u00e9es de jeu peuvent \u00eatre sauvegard\u00e9es sur des stockages externes comme une carte m\u00e9moire SD.",
                "Die Spieldaten k\u00f6nnen auf externen Speicher wie z.B. SD-Speicherkarten gespeichert werden.",
                "\u30b2\u30fc\u30e0\u30c7\u30fc\u30bf\u3092SD\u30e1\u30e2\u30ea\u30fc\u30ab\u30fc\u30c9\u306a\u3069\u306e\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u306b\u4fdd\u5b58\u3067\u304d\u307e\u3059\u3002",
                "\u53ef\u5c06\u6e38\u620f\u6570\u636e\u4fdd\u5b58\u81f3SD\u6269\u5c55\u5361\u7b49\u5916\u90e8\u5b58\u50a8\u7a7a\u95f4\u3002",
                "\u53ef\u5c07\u904a\u6232\u6578\u64da\u4fdd\u5b58\u81f3SD\u64f4\u5c55\u5361\u7b49\u5916\u90e8\u5b58\u5132\u7a7a\u9593\u3002",
                "\u0414\u0430\u043d\u043d\u044b\u0435 \u0438\u0433\u0440\u044b \u043c\u043e\u0433\u0443\u0442 \u0431\u044b\u0442\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b \u043d\u0430 SD-\u043a\u0430\u0440\u0442\u0435 \u043f\u0430\u043c\u044f\u0442\u0438 \u0438 \u0434\u0440\u0443\u0433\u0438\u0445 \u0432\u043d\u0435\u0448\u043d\u0438\u0445 \u0434\u0438\u0441\u043a\u0430\u0445.",
                "El dato del juego puede ser guardado en almacenamientos externos, como tarjetas de memoria SD.",
                "Os dados de jogo podem ser salvos em um armazenamento externo, como um cart\u00e3o de mem\u00f3ria SD.",
                "Data permainan dapat disimpan di penyimpanan eksternal seperti kartu memori SD.",
                "Data permainan boleh disimpan pada ruang penyimpanan luaran seperti kad memori SD.",
                "D\u01b0\u0303 li\u00ea\u0323u game co\u0301 th\u00ea\u0309 \u0111\u01b0\u01a1\u0323c l\u01b0u tr\u1eef \u01a1\u0309 b\u1ed9 nh\u1edb ngo\u00e0i nh\u01b0 the\u0309 nh\u01a1\u0301 SD.",
                "\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e01\u0e21\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e14\u0e49\u0e1a\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21\u0e40\u0e0a\u0e48\u0e19 SD \u0e40\u0e21\u0e21\u0e42\u0e21\u0e23\u0e35\u0e48\u0e01\u0e32\u0e23\u0e4c\u0e14",
                "Puoi salvare i dati di gioco su una carta SD o altre memorie esterne.",
                "Oyun verisi SD kart\u0131 gibi harici bir depoda kaydedilebilir.",
                "\u064a\u0645\u0643\u0646 \u062d\u0641\u0638 \u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0644\u0639\u0628\u0629 \u0639\u0644\u0649 \u0628\u0637\u0627\u0642\u0629 \u0627\u0644\u0630\u0627\u0643\u0631\u0629 SD"
            },

            {                   "The authority to use external storage is included in the authority to [" + GROUP_NAMES[1][0] + "].",
                "[" + GROUP_NAMES[1][1] + "] \uad8c\ud55c\uc5d0 \uc678\ubd80 \uc800\uc7a5\uc18c\ub97c \uc0ac\uc6a9\ud560 \uc218 \uc788\ub294 \uad8c\ud55c\uc774 \ud3ec\ud568\ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4.",
                "L'autorisation pour utiliser des stockages externes est incluse dans l'autorisation de [" + GROUP_NAMES[1][2] + "].",
                "Die Befugnis externen Speicher zu benutzen, ist in der Befugnis von [" + GROUP_NAMES[1][3] + "] miteinbezogen.",
                "[" + GROUP_NAMES[1][4] + "] \u6a29\u9650\u306b\u306f\u5916\u90e8\u30b9\u30c8\u30ec\u30fc\u30b8\u3092\u4f7f\u7528\u3067\u304d\u308b\u6a29\u9650\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002",
                "[" + GROUP_NAMES[1][5] + "] \u6743\u9650\u8bbe\u7f6e\u4e2d\uff0c\u5305\u542b\u65e0\u6cd5\u4f7f\u7528\u5916\u90e8\u5b58\u50a8\u7a7a\u95f4\u7684\u6743\u9650\u3002",
                "[" + GROUP_NAMES[1][6] + "] \u6b0a\u9650\u8a2d\u7f6e\u4e2d\uff0c\u5305\u542b\u7121\u6cd5\u4f7f\u7528\u5916\u90e8\u5b58\u5132\u7a7a\u9593\u7684\u6b0a\u9650\u3002",
                "\u0412 [" + GROUP_NAMES[1][7] + "] \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u043e \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u043d\u0430 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u0435 \u0432\u043d\u0435\u0448\u043d\u0435\u0439 \u043f\u0430\u043c\u044f\u0442\u0438.",
                "La autoridad para usar almacenamiento externo est\u00e1 inclu\u00eddo en la autoridad para [" + GROUP_NAMES[1][8] + "].",
                "A autoridade para usar o armazenamento externo est\u00e1 inclu\u00edda na autoridade para [" + GROUP_NAMES[1][9] + "].",
                "Otoritas penggunaan penyimpanan eksternal telah termasuk dalam otoritas [" + GROUP_NAMES[1][10] + "].",
                "Kebenaran untuk menggunakan ruang penyimpanan luaran disertakan dalam kebenaran untuk [" + GROUP_NAMES[1][11] + "].",
                "Quy\u1ec1n s\u1eed d\u1ee5ng b\u1ed9 nh\u1edb ngo\u00e0i \u0111\u01b0\u1ee3c bao g\u1ed3m trong quy\u1ec1n [" + GROUP_NAMES[1][12] + "].",
                "\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e01\u0e47\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e40\u0e15\u0e34\u0e21 \u0e16\u0e39\u0e01\u0e23\u0e27\u0e21\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e01\u0e32\u0e23 [" + GROUP_NAMES[1][13] + "]",
                "[" + GROUP_NAMES[1][14] + "] include il permesso di accesso all'archiviazione esterna.",
                "[" + GROUP_NAMES[1][15] + "], harici depoya eri\u015fim izni i\u00e7erir.",
                "\u064a\u062a\u0645 \u062a\u0636\u0645\u064a\u0646 \u0633\u0644\u0637\u0629 \u0627\u0633\u062a\u062e\u062f\u0627\u0645 \u0648\u062d\u062f\u0629 \u0627\u0644\u062a\u062e\u0632\u064a\u0646 \u0627\u0644\u062e\u0627\u0631\u062c\u064a\u0629 \u0641\u064a \u0627\u0644\u0633\u0644\u0637\u0629 \u0644 [" + GROUP_NAMES[1][16] + "]."
            },

            {                   "* The terms inside [ ] may vary for each device.",
                "\u203b [ ] \uc548 \uba85\uce6d\uc740 \uae30\uae30\ub9c8\ub2e4 \uc57d\uac04 \ub2e4\ub97c \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
                "* Les termes entre [ ] peuvent varier pour chaque appareil.",
                "* Die Bedingungen [ ] k\u00f6nnen sich je nach Ger\u00e4t variieren.",
                "\u203b [ ] \u306e\u540d\u79f0\u306f\u7aef\u672b\u3054\u3068\u306b\u7570\u306a\u308b\u5834\u5408\u304c\u3042\u308a\u307e\u3059\u3002",
                "\u203b [ ] \u5185\u7684\u540d\u79f0\uff0c\u53ef\u80fd\u4f1a\u6839\u636e\u4e0d\u540c\u8bbe\u5907\u800c\u7565\u6709\u4e0d\u540c\u3002",
                "\u203b [ ] \u5167\u7684\u540d\u7a31\uff0c\u53ef\u80fd\u6703\u6839\u64da\u4e0d\u540c\u8a2d\u5099\u800c\u7565\u6709\u4e0d\u540c\u3002",
                "\u203b \u041d\u0430\u0438\u043c\u0435\u043d\u043e\u0432\u0430\u043d\u0438\u0435 [ ] \u0440\u0430\u0437\u043b\u0438\u0447\u043d\u043e \u0434\u043b\u044f \u043a\u0430\u0436\u0434\u043e\u0433\u043e \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430.",
                "* Los t\u00e9rminos dentro del [ ] puede variar dependiendo del aparato.",
                "* Os termos dentro de [ ] podem variar para cada aparelho.",
                "* Istilah dalam [ ] mungkin berbeda tiap perangkat.",
                "* Istilah dalam [ ] mungkin berbeza bagi setiap peranti.",
                "* C\u00e1c \u0111i\u1ec1u kho\u1ea3n trong [ ] c\u00f3 th\u1ec3 kh\u00e1c \u0111\u1ed1i v\u1edbi t\u1eebng thi\u1ebft b\u1ecb.",
                "\u203b \u0e02\u0e49\u0e2d\u0e15\u0e01\u0e25\u0e07\u0e20\u0e32\u0e22\u0e43\u0e19 [ ] \u0e2d\u0e32\u0e08\u0e41\u0e15\u0e01\u0e15\u0e48\u0e32\u0e07\u0e01\u0e31\u0e19\u0e44\u0e1b\u0e43\u0e19\u0e41\u0e15\u0e48\u0e25\u0e30\u0e2d\u0e38\u0e1b\u0e01\u0e23\u0e13\u0e4c",
                "\u203b Il testo tra [ ] potrebbe variare su dispositivi diversi.",
                "\u203b [ ] i\u00e7indeki metinler cihaza g\u00f6re de\u011fi\u015fiklik g\u00f6sterebilir.",
                "* \u0642\u062f \u062a\u062e\u062a\u0644\u0641 \u0627\u0644\u0634\u0631\u0648\u0637 \u062f\u0627\u062e\u0644 [] \u0644\u0643\u0644 \u062c\u0647\u0627\u0632."
            }
        };

    /**
     * Permissions this class checks, in a fixed order. Order matters because
     * getCheckPermissionCase maps the index of a lone denied entry to a case number: index 0 gives
     * 3 and index 1 gives 5. Entries are added only in the constructor, so the list holds exactly
     * one entry, READ_PHONE_STATE, and is not modified after the constructor returns.
     */
    private ArrayList<String> permissions   = new ArrayList<String>();
    private boolean                      checked              = false;

    /**
     * Callback slot with package access, written by setCallback and read by getCallback. This
     * class only stores it and never calls onFinished itself, so whichever code finishes the
     * permission flow must fetch it and invoke it. It stays null until setCallback is called, so
     * readers have to check for null before calling it.
     */
    PermissionCallback      callback              = null;

    /**
     * Private, so getInstance is the only way to get an object. It runs at most once per class
     * loader, because getInstance creates the instance only after a second null check made while
     * holding the class lock.
     */
    private PermissionChecker()
    {
        LOG.debug("[ActiveUserCheckPermission] create");

        // The one permission that every later check iterates over. Adding a second entry here
        // would change what getCheckPermissionCase returns. If only the new entry at index 1 is
        // denied, the result is 5. If both entries are denied, caseCount reaches -2 and the result
        // is 1.
        permissions.add(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Returns the shared instance, creating it on first use with double-checked locking. The outer
     * null check avoids taking the lock on every call once the instance exists. The inner check
     * stops two threads that both passed the outer check from each building their own instance.
     */
    public static PermissionChecker getInstance()
    {
        // Fast path taken on every call after the first. It reads the field without locking, which
        // gives a correct answer only because the field is volatile.
        if (instance == null)
        {
            // Locks on the class object, the same monitor a static synchronized method of this
            // class would use, so only one thread at a time can reach the creation step below.
            synchronized (PermissionChecker.class)
            {
                // Second check, needed because another thread may have created the instance while
                // this one was waiting for the lock; without it a second PermissionChecker could
                // replace the first.
                if (instance == null)
                {
                    // Because the field is volatile, this write makes the finished constructor's
                    // effects, such as the permission list entry, visible to any thread that later
                    // reads a non-null value.
                    instance = new PermissionChecker();
                }
            }
        }

        // Never null at this point: either the fast path saw an existing instance or the locked
        // block just stored one.
        return instance;
    }

    /**
     * Replaces any callback stored earlier, and passing null clears the slot. Only one callback is
     * kept at a time, so two callers registering in turn leave only the second one in place.
     */
    public void setCallback(PermissionCallback param)
    {
        LOG.debug("[ActiveUserCheckPermission] setParam");
        // The reference is stored as given, with no copy or wrapper, so getCallback returns this
        // same object.
        this.callback = param;
    }

    /**
     * Returns whatever setCallback last stored, or null if setCallback has never been called on
     * the shared instance.
     */
    public PermissionCallback getCallback()
    {
        return this.callback;
    }

    /**
     * Returns the listed permissions that the context does not currently hold, in list order.
     * Context.checkSelfPermission exists from API level 23, where runtime permissions apply. With
     * READ_PHONE_STATE denied, the result is a one-element array holding that permission name.
     * With it granted, the result is a zero-length array, never null.
     */
    public String[] getDeniedPermissions(Context context)
    {
        LOG.debug("[ActiveUserCheckPermission] checkPermission");

        // A growable list is used first because the number of denials is not known until the loop
        // ends; it is converted to an array only at the end.
        ArrayList<String> deniedPermission = new ArrayList<String>();
        // Checks every entry rather than stopping at the first denial, so the result names all
        // missing permissions and not just the first one found.
        for (String perm: permissions)
        {
            // Anything other than PERMISSION_GRANTED counts as denied; PERMISSION_DENIED is the
            // only other value checkSelfPermission returns.
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
            {
                LOG.debug("[ActiveUserCheckPermission] " + perm + " permission denied.");
                // Entries are appended in list order, so the resulting String array has the same
                // shape that Activity.requestPermissions takes.
                deniedPermission.add(perm);
            }
            else
            {
                LOG.debug("[ActiveUserCheckPermission] " + perm + " permission granted.");
            }
        }

        // Passing an array already sized to the list lets toArray fill it in place instead of
        // allocating a second one. With no denials, the result is an empty array.
        return deniedPermission.toArray(new String[deniedPermission.size()]);
    }

    /**
     * Opens AgreementUIActivity with the permission-check action instead of calling the platform
     * permission request directly. The activity argument serves both as the Intent's context and
     * as the object that starts the new screen. The method returns without waiting for the screen
     * to appear.
     */
    public void requestPermission(final Activity activity)
    {
        LOG.debug("[ActiveUserCheckPermission] requestPermission.");

        // runOnUiThread runs the Runnable immediately when called on the UI thread and otherwise
        // posts it to the UI thread's queue, so this method may be called from a worker thread.
        // The parameter is final so the anonymous class can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Naming the target class makes this an explicit intent, so the system starts that
                // exact activity without matching intent filters.
                Intent checkPermissionIntent = new Intent(activity, AgreementUIActivity.class);

                // The action string is the only data attached; no extras are added, so this action
                // is all that sets this launch apart from a plain start of the same activity.
                checkPermissionIntent.setAction("com.daldavel.module.activeuser.CHECK_PERMISSION");

                // Started from an Activity context, so FLAG_ACTIVITY_NEW_TASK is not needed and
                // the new screen opens in the caller's task.
                activity.startActivity(checkPermissionIntent);
            }
        });
    }


    /**
     * Reports whether markChecked has been recorded. It compares the value stored under
     * "check_permission_data" with the marker "check_permission_checked". Any other stored text
     * gives false, as does the absence of a value.
     */
    public boolean isChecked()
    {
        // TextUtils.equals accepts null arguments, so if AgreementStore.get returns null for a
        // missing key, the result is false rather than an exception. The comparison is exact and
        // case-sensitive.
        boolean isChecked = TextUtils.equals(AgreementStore.get("check_permission_data"), "check_permission_checked");

        LOG.debug("[ActiveUserCheckPermission] isChecked: " + isChecked);

        return isChecked;
    }

    /**
     * Records that the permission check has been done, so later isChecked calls return true. The
     * key and marker literals here must match those in isChecked character for character; changing
     * one side alone would make isChecked return false from then on.
     */
    public void markChecked(Context context)
    {
        LOG.debug("[ActiveUserCheckPermission] checked");

        // Writes the key and marker that isChecked compares against. Calling this again simply
        // rewrites the same value, so repeated calls leave the stored state unchanged.
        AgreementStore.set(
            "check_permission_data",
            "check_permission_checked"
        );

        // save runs after set, so the new entry is already in the store when save is called. The
        // context is passed because save takes one as its argument.
        AgreementStore.save(context);
    }



    // returns the column of GROUP_NAMES / MESSAGES for the device language
    private int selectLanguageIndex(Context context)
    {
    	// Language and country are read as two separate values from the provider. Either may be
    	// null, and the next two lines replace null with an empty string.
    	String language = PackageNameProvider.getInstance(context).getLanguage();
    	String country  = PackageNameProvider.getInstance(context).getCountry();

        // Null becomes the empty string, which matches none of the codes below and so falls
        // through to English, column 0. Lowercasing with Locale.US keeps the result independent of
        // the device's default locale: under a Turkish default, "IN".toLowerCase() would produce a
        // dotless i and miss the "in" branch.
        language = language != null ? language.toLowerCase( Locale.US ) : "";
        // Country gets the same null-to-empty and locale-independent lowercasing. It is consulted
        // only when the language is plain "zh".
        country  = country != null ? country.toLowerCase( Locale.US ) : "";

        // Starts at 0, the English column. Every branch below either assigns a value or returns
        // directly, so this initial value is overwritten on all paths.
        int languageIndex = 0;
        // Comparisons are exact after lowercasing. A value such as "en-us" or "pt_br" matches no
        // branch and falls back to English. Only the bare codes listed here and the two Chinese
        // script tags below select other columns.
        if ( TextUtils.equals( language, "en" ) )
        {
        	// English column, the same as the default and the fallback, so an "en" device and an
        	// unknown language show identical text.
        	languageIndex = 0;
        }
        else if ( TextUtils.equals( language, "ko" ) )
        {
        	languageIndex = 1;
        }
        else if ( TextUtils.equals( language, "fr" ) )
        {
        	languageIndex = 2;
        }
        else if ( TextUtils.equals( language, "de" ) )
        {
        	languageIndex = 3;
        }
        else if ( TextUtils.equals( language, "ja" ) )
        {
        	languageIndex = 4;
        }
        else if ( TextUtils.equals( language, "zh-hans" ) )
        {
            // The script-tagged form "zh-hans" returns column 5 at once, skipping both the country
            // test and the debug log at the end of the method.
            return 5;
        }
        else if ( TextUtils.equals( language, "zh-hant" ) )
        {
            // Likewise "zh-hant" returns column 6 directly, with no country check and no log line.
            return 6;
        }
        else if ( TextUtils.equals( language, "zh" ) )
        {
            // Plain "zh" is split by region. Country "tw", "hk" or "mo" selects column 6; any
            // other country, including an empty one, selects column 5. For example, language "ZH"
            // with country "HK" becomes "zh" and "hk" and gives 6, while "zh" with "cn" gives 5.
            if( TextUtils.equals( country, "tw" ) || TextUtils.equals( country, "hk" ) ||
                TextUtils.equals( country, "mo" ) )
            {
                languageIndex = 6;
            }
            else
            {
                languageIndex = 5;
            }
        }
        else if ( TextUtils.equals( language, "ru" ) )
        {
        	languageIndex = 7;
        }
        else if ( TextUtils.equals( language, "es" ) )
        {
        	languageIndex = 8;
        }
        else if ( TextUtils.equals( language, "pt" ) )
        {
        	languageIndex = 9;
        }
        else if ( TextUtils.equals( language, "in" ) || TextUtils.equals( language, "id" ) )
        {
        	// Both "in" and "id" map to column 10 because java.util.Locale has long reported
        	// Indonesian under the older code "in", while other sources use "id".
        	languageIndex = 10;
        }
        else if ( TextUtils.equals( language, "ms" ) )
        {
        	languageIndex = 11;
        }
        else if ( TextUtils.equals( language, "vi" ) )
        {
        	languageIndex = 12;
        }
        else if ( TextUtils.equals( language, "th" ) )
        {
        	languageIndex = 13;
        }
        else if ( TextUtils.equals( language, "it" ) )
        {
        	languageIndex = 14;
        }
        else if ( TextUtils.equals( language, "tr" ) )
        {
        	languageIndex = 15;
        }
        else if ( TextUtils.equals( language, "ar" ) )
        {
        	// Column 16 is the last one; every row in both tables has entries for indices 0 to 16,
        	// so any value this method returns is a valid column.
        	languageIndex = 16;
        }
        else
        {
        	// Any language without its own column, including the empty string produced from null,
        	// uses English, column 0.
        	languageIndex = 0;
        }

        // Logged for every path except the two early returns for the Chinese script tags.
        LOG.debug("[ActiveUserCheckPermission] selectLanguageIndex : " + languageIndex);

        return languageIndex;
    }

    /**
     * Folds the permission checks into a case number: 0 when all are granted, 3 when only the
     * entry at index 0 is denied, 5 when only the entry at index 1 is denied, and 1 otherwise.
     * With the constructor's one-entry list, the result is always 0 or 3. Each check calls
     * activity.checkSelfPermission at call time, so the answer reflects the current grant state,
     * not an earlier getDeniedPermissions result.
     */
    public int getCheckPermissionCase(Activity activity)
    {
        // Logs every listed permission before any check, one line per entry, so the log shows
        // which list the case number below was derived from.
        for (String s: permissions)
        {
            LOG.debug("[ActiveUserCheckPermission] getCheckPermissionCase PERMISSIONS: " + s);
        }

        // caseCount goes down by one per denied permission; denyIndex keeps the last denied one
        int caseIndex = 0;
        // Ends as minus the number of denied permissions: 0 means none denied, -1 means exactly
        // one, and -2 or lower means several.
        int caseCount = 0;
        // Meaningful only when exactly one permission is denied, because it then holds that
        // entry's index. With several denials it holds the last one and the switch below ignores
        // it.
        int denyIndex = 0;
        // Iterates by index rather than with for-each because the position of a denied entry is
        // needed for denyIndex.
        for (int i = 0; i < permissions.size(); i++)
        {
            if (activity.checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED)
            {
                // A granted permission leaves caseCount unchanged, so the count depends only on
                // denials.
                caseCount += 0;
            }
            else
            {
                // Each denial lowers the count by one and overwrites denyIndex, so after the loop
                // denyIndex points at the last denied entry in list order.
                caseCount--;
                denyIndex = i;
            }
        }

        // Only the counts 0 and -1 get their own handling; two or more denials reach the default
        // branch regardless of which entries they were.
        switch (caseCount)
        {
            case 0:
            {
                // All listed permissions are granted; the result is 0 whatever the list length.
                caseIndex = 0;
                break;
            }
            // Exactly one denial, so the result depends on that entry's position in the list.
            case -1:
            {
                switch (denyIndex)
                {
                    case 0:
                    {
                        // Worked example with the one-entry list: READ_PHONE_STATE denied gives
                        // caseCount -1 and denyIndex 0, so the result is 3.
                        caseIndex = 3;
                        break;
                    }
                    case 1:
                    {
                        // Reached only when a second entry exists at index 1 and it alone is
                        // denied; entry 0 must be granted for the count to stay at -1.
                        caseIndex = 5;
                        break;
                    }
                    default:
                    {
                        // A lone denial at index 2 or later returns the same value as multiple
                        // denials, so those positions cannot be told apart from the result.
                        caseIndex = 1;
                        break;
                    }
                }
                break;
            }
            default:
            {
                // Two or more denials. For example, with three entries of which two are denied,
                // caseCount is -2 and the result is 1.
                caseIndex = 1;
                break;
            }
        }

        LOG.debug("[ActiveUserCheckPermission] selectCheckPermissionCase : " + caseIndex);

        return caseIndex;
    }

    /**
     * Builds three strings in the device's language from MESSAGES rows 15 to 20. Element 0 joins
     * rows 16 and 17, and element 1 joins rows 18 and 19; each is followed by a blank line and row
     * 20. Element 2 is row 15 on its own. A new array is allocated on every call, so the caller
     * owns it.
     */
    public String[] getFlipperText(Context context)
    {
        LOG.debug("[ActiveUserCheckPermission] getFlipperText");

        // Fixed length of three: two composed text blocks plus the short label at index 2.
        String[] text = new String[3];
        // The language column is chosen once and reused for all six lookups, so every piece of the
        // result comes from the same column unless a fallback applies.
        int index = selectLanguageIndex(context);

        // Each lookup falls back to English column 0 when the chosen column holds an empty string,
        // so a blank translation shows English rather than nothing. Row 16's English entry states
        // that device identification is needed for events and rewards.
        String message1 = TextUtils.isEmpty(MESSAGES[16][index]) ? MESSAGES[16][0] : MESSAGES[16][index];
        // Row 17 already embeds GROUP_NAMES[0] in square brackets for the same language, inserted
        // when the class was initialized, so no extra formatting step is needed here.
        String detail1  = TextUtils.isEmpty(MESSAGES[17][index]) ? MESSAGES[17][0] : MESSAGES[17][index];
        // Row 18's English entry says game data can be saved on external storage such as SD cards;
        // it is paired with row 19, which embeds GROUP_NAMES[1] in brackets.
        String message2 = TextUtils.isEmpty(MESSAGES[18][index]) ? MESSAGES[18][0] : MESSAGES[18][index];
        String detail2  = TextUtils.isEmpty(MESSAGES[19][index]) ? MESSAGES[19][0] : MESSAGES[19][index];
        // Row 20 is the footnote about the terms shown in square brackets. It is appended to both
        // blocks because each block contains a bracketed group name.
        String addition = TextUtils.isEmpty(MESSAGES[20][index]) ? MESSAGES[20][0] : MESSAGES[20][index];

        // Layout of each block: message, one newline, detail, two newlines to leave a blank line,
        // then the footnote. In English, element 0 reads the events sentence, then "The authority
        // to identify devices is included in the authority to [make and manage phone calls]. (Game
        // still available w/o authority)", then a blank line and the footnote.
        text[0] = message1 + "\n" + detail1 + "\n\n" + addition;
        // Same layout as element 0, but built from the storage rows 18 and 19 and ending with the
        // same footnote.
        text[1] = message2 + "\n" + detail2 + "\n\n" + addition;
        // Row 15 is the short label whose English entry reads "SKIP". It gets the same empty-entry
        // fallback as the other rows but is not joined with any other text.
        text[2] = TextUtils.isEmpty(MESSAGES[15][index]) ? MESSAGES[15][0] : MESSAGES[15][index];

        return text;
    }

    /**
     * Single-method interface for the stored callback, so a lambda or anonymous class can
     * implement it. onFinished takes no arguments and returns nothing; any outcome has to be read
     * separately, for example through isChecked or getDeniedPermissions.
     */
    public interface PermissionCallback
    {
        void onFinished();
    }

}
