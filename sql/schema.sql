create table if not exists t_bas_extenderp (
    fid bigint primary key,
    fnumber varchar(50)
);

create table if not exists t_bas_imageconfig (
    fid bigint primary key,
    fnumber varchar(50),
    fenable varchar(1),
    fimagesystermip varchar(100),
    fimageport varchar(20),
    fclientid varchar(100),
    fclientsecret varchar(100),
    fisrandom varchar(1),
    fexternalerpid bigint,
    fisrelatedview varchar(1),
    furl varchar(500),
    fsupportmobile boolean,
    fmodifytime timestamp
);

create table if not exists t_bas_imageconfig_l (
    fid bigint,
    flocaleid varchar(10),
    fname varchar(100),
    fsimplename varchar(100)
);

create table if not exists t_bas_imageremind (
    fid bigint primary key,
    fmessagechannel varchar(100)
);

create table if not exists t_bas_imageexpire_channel (
    fpkid bigint primary key,
    fid bigint,
    fbasedataid bigint
);

create table if not exists t_bas_imagestrategy (
    fid bigint primary key,
    fnumber varchar(50),
    flevel int
);

create table if not exists t_bas_imastrategyorg (
    fpkid bigint primary key,
    fid bigint
);

create table if not exists t_bas_imastrategybill (
    fpkid bigint primary key,
    fid bigint
);

create table if not exists t_bas_invoice (
    fid bigint primary key,
    finvoicetype varchar(10),
    findexfield varchar(255)
);

create table if not exists t_bas_invoicekey (
    fid bigint,
    finvoicekey varchar(50),
    finvoicevalue varchar(255)
);

create table if not exists t_bos_user (
    fid bigint primary key,
    fname varchar(100),
    fphone varchar(50),
    fusername varchar(100)
);

create table if not exists t_bas_imageerrorinfo (
    fid bigint primary key,
    fimagenumber varchar(100),
    fcreator bigint references t_bos_user(fid),
    fcreatetime timestamp,
    foperation varchar(20),
    fretrycount int,
    fretryresult varchar(1000),
    fimageid varchar(100)
);

create table if not exists t_bos_formmeta (
    fid bigint primary key,
    fnumber varchar(100),
    fname varchar(100)
);

create table if not exists t_task_billimagemap (
    fid bigint primary key,
    fbillid varchar(50),
    fbillnumber varchar(100),
    fbilltype varchar(100),
    fimagestate varchar(10),
    fcreator varchar(50),
    fmodifier varchar(50),
    fbillfieldmap varchar(4000),
    fcreatororgid varchar(50),
    fheterogeneid varchar(100),
    fimagenumber varchar(100),
    fcreatetime timestamp,
    fmodifytime timestamp,
    fneedimagescan varchar(10),
    fsourcesys varchar(50),
    forgname varchar(100),
    fcreatoraccount varchar(100),
    fcreatorname varchar(100),
    fupdateaccount varchar(100),
    fimageurl varchar(1000),
    fsscunitid bigint,
    fscanclientip varchar(50),
    fssc bigint,
    fscantime timestamp,
    fscanuserid varchar(50),
    fpagecount int,
    fnextscanuserid bigint,
    fwfprocessingid varchar(50)
);
