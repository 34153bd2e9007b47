package com.talletro.sonigas_new;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;
    public static int purple_200 = 0x7f0502e4;
    public static int purple_500 = 0x7f0502e5;
    public static int purple_700 = 0x7f0502e6;
    public static int red_transparent = 0x7f0502e7;
    public static int teal_200 = 0x7f0502f4;
    public static int teal_700 = 0x7f0502f5;
    public static int white = 0x7f0502fa;
  }

  public static final class drawable {
    private drawable() {}

    public static int background_head = 0x7f07007a;
    public static int background_home = 0x7f07007b;
    public static int background_home_top = 0x7f07007c;
    public static int button_rounded = 0x7f070085;
    public static int button_rounded_yellow = 0x7f070086;
    public static int button_yellow = 0x7f070087;
    public static int ic_launcher_background = 0x7f0700ac;
    public static int ic_launcher_foreground = 0x7f0700ad;
    public static int ic_notification_icon = 0x7f0700b5;
    public static int push = 0x7f0700fe;
  }

  public static final class id {
    private id() {}

    public static int Call = 0x7f080004;
    public static int Calles = 0x7f080005;
    public static int Dir = 0x7f080006;
    public static int Estacionario = 0x7f080007;
    public static int Facebook = 0x7f080009;
    public static int Gas = 0x7f08000a;
    public static int GasText = 0x7f08000b;
    public static int Home = 0x7f08000c;
    public static int Linear1 = 0x7f08000d;
    public static int Linear2 = 0x7f08000e;
    public static int LinearCilindro = 0x7f08000f;
    public static int MiCiudad = 0x7f080011;
    public static int MiNombre = 0x7f080012;
    public static int MiTelefono = 0x7f080013;
    public static int MisPiezas = 0x7f080014;
    public static int MostrarFecha = 0x7f080015;
    public static int MyGroupDir = 0x7f080016;
    public static int Pushes = 0x7f080018;
    public static int Solicitar = 0x7f08001e;
    public static int Whatssap = 0x7f080021;
    public static int botonAceptar = 0x7f080074;
    public static int button1 = 0x7f08007a;
    public static int button2 = 0x7f08007b;
    public static int button3 = 0x7f08007c;
    public static int button4 = 0x7f08007d;
    public static int button5 = 0x7f08007e;
    public static int button6 = 0x7f08007f;
    public static int fechaText = 0x7f0800d7;
    public static int hiddemap = 0x7f0800f1;
    public static int img1 = 0x7f080100;
    public static int img2 = 0x7f080101;
    public static int logoImageView = 0x7f080119;
    public static int notificationContent = 0x7f080165;
    public static int notificationDate = 0x7f080166;
    public static int notificationIcon = 0x7f080167;
    public static int notificationTitle = 0x7f080168;
    public static int outerLinearLayout = 0x7f08016f;
    public static int radioButton = 0x7f080186;
    public static int radioButton2 = 0x7f080187;
    public static int radioButton3 = 0x7f080188;
    public static int radioButton4 = 0x7f080189;
    public static int radioButton5 = 0x7f08018a;
    public static int radioButton6 = 0x7f08018b;
    public static int radioButton7 = 0x7f08018c;
    public static int radioButton8 = 0x7f08018d;
    public static int scrollView = 0x7f0801a1;
    public static int textMensaje = 0x7f0801f6;
    public static int textView = 0x7f0801fb;
    public static int textView1 = 0x7f0801fc;
    public static int textView2 = 0x7f0801fd;
    public static int textView3 = 0x7f0801fe;
    public static int textView4 = 0x7f0801ff;
    public static int textView6 = 0x7f080200;
    public static int textViewK = 0x7f080201;
    public static int textViewL = 0x7f080202;
  }

  public static final class layout {
    private layout() {}

    public static int activity_cilindro = 0x7f0b001c;
    public static int activity_estacionario = 0x7f0b001d;
    public static int activity_notificaciones = 0x7f0b001e;
    public static int activity_precios = 0x7f0b001f;
    public static int activity_principal = 0x7f0b0020;
    public static int dialog_personalizado = 0x7f0b0031;
    public static int inicio = 0x7f0b0032;
    public static int item_cardview = 0x7f0b0033;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int camion = 0x7f0d0000;
    public static int cilindro = 0x7f0d0001;
    public static int facebook = 0x7f0d0002;
    public static int gas = 0x7f0d0003;
    public static int ic_launcher = 0x7f0d0004;
    public static int ic_launcher_round = 0x7f0d0005;
    public static int llamada = 0x7f0d0006;
    public static int notificaciones = 0x7f0d0007;
    public static int sonigas_logo = 0x7f0d0008;
    public static int whatsapp = 0x7f0d0009;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001c;
    public static int default_web_client_id = 0x7f100069;
    public static int firebase_database_url = 0x7f100073;
    public static int gcm_defaultSenderId = 0x7f100074;
    public static int google_api_key = 0x7f100075;
    public static int google_app_id = 0x7f100076;
    public static int google_crash_reporting_api_key = 0x7f100077;
    public static int google_storage_bucket = 0x7f100078;
    public static int project_id = 0x7f1000eb;
    public static int title_activity_maps = 0x7f100108;
  }

  public static final class style {
    private style() {}

    public static int AppTheme_NoActionBar = 0x7f110009;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f130000;
    public static int data_extraction_rules = 0x7f130001;
  }
}
